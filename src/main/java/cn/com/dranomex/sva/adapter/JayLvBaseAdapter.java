/*
 * Builds every row from the one layout id given at construction. getView asks ViewHolder for a
 * holder around the recycled or newly made row, then hands it and that position's item to the
 * subclass's convert. It returns whatever view the holder wraps.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are built from one layout through ViewHolder; a subclass fills a row
 * in convert().
 */
public abstract class JayLvBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> datas;
    private final int layoutId;

    public JayLvBaseAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
