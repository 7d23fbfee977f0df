/*
 * Binds DataHolder entries to rows from item_photoalllist, each showing a bitmap and its title. A
 * ViewHolder kept in the row's tag stores the two child views, so findViewById runs only when a
 * row is inflated. getItem is declared to return DataHolder, so getView and other callers read
 * fields without casting.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

import java.util.List;

public class PhotoAllListAdapter extends BaseAdapter
{
    public List<DataHolder> list;
    LayoutInflater inflater;

    public PhotoAllListAdapter(Context context, List<DataHolder> _list)
    {

        this.list = _list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public DataHolder getItem(int position)
    {
        // A position equal to getCount() returns null instead of indexing past the end.
        if (position != getCount() && list != null)
        {
            return list.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View view;
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // With a null parent, the layout_* attributes on the item layout's root are not
            // applied to the row.
            view = inflater.inflate(R.layout.item_photoalllist, null);
            holder.icon = (ImageView) view.findViewById(R.id.imageview);

            holder.title = (TextView) view.findViewById(R.id.textview);

            view.setTag(holder);

        } else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // getView only receives positions below getCount(), so getItem here never returns null.
        holder.icon.setImageBitmap(getItem(position).imgId);
        holder.title.setText(getItem(position).title);

        return view;
    }

    /**
     * Holds the row's icon and title views between rebinds.
     */
    public static class ViewHolder
    {
        public TextView title;
        public ImageView icon;

    }

    /**
     * One row's title text and bitmap.
     */
    public static class DataHolder
    {

        public DataHolder(String title, Bitmap imgId)
        {

            this.title = title;
            this.imgId = imgId;

        }

        public String title;
        public Bitmap imgId;

    }
}
