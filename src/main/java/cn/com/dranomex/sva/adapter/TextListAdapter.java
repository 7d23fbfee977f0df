/*
 * Turns a list into rows of one TextView each, inflated from item_text_row and reused when the
 * list view hands an old row back. Subclasses change only getText, while count, item and id all
 * come straight from the list. Item ids are the positions.
 */
package cn.com.dranomex.sva.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

import java.util.List;

/**
 * Base of the adapters that show one line of text per item, in lists and in spinners (closed and
 * dropped down). getItem gives the item itself, so a spinner's getSelectedItem is the bean.
 */
public class TextListAdapter<T> extends BaseAdapter {

    protected final List<T> list;

    public TextListAdapter(List<T> list) {
        this.list = list;
    }

    /** The text shown for an item: its toString() unless a subclass says otherwise. */
    protected String getText(T item) {
        // String.valueOf turns a null item into the text "null" instead of throwing.
        return String.valueOf(item);
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only new rows are inflated. Passing parent
        // with false gives the row its layout params without attaching it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_row_text)).setText(getText(getItem(position)));
        return convertView;
    }
}
