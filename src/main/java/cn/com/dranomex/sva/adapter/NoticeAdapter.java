/*
 * Binds a list of Ls notices to rows from item_notice_new, showing the title, a formatted last
 * time and the summary. Each row also shows a logo that Glide loads from the item's logo value.
 * Rows use a view holder stored in the view's tag so that findViewById runs only when a row is
 * first inflated.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.bean.Ls;
import cn.com.dranomex.sva.utils.Tools;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Ls> list;
    private Context context;

    Toast toast;

    public NoticeAdapter(Context context, List<Ls> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        toast = Toast.makeText(context, "" + new Date(System.currentTimeMillis()),
                Toast.LENGTH_SHORT);
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps its XML layout params
            // and the list adds it itself.
            view = inflater.inflate(R.layout.item_notice_new, parent, false);

            holder = new ViewHolder();
            holder.tv1 = (TextView) view.findViewById(R.id.notice_title);
            holder.tv2 = (TextView) view.findViewById(R.id.notice_date);
            holder.tvsummary = (TextView) view.findViewById(R.id.notice_summary);
            holder.ivlogo = (ImageView) view.findViewById(R.id.notice_logo);
            view.setTag(holder);
        } else {
            view = convertView;
            // Reused rows carry the holder set when they were first inflated.
            holder = (ViewHolder) view.getTag();
        }
        Ls item = list.get(position);
        // A null item leaves the recycled row showing the previous item's text.
        if (item != null) {
            holder.tv1.setText(item.getTitle());
            holder.tv2.setText(Tools.getDateFormat(item.getLast_time()));
            holder.tvsummary.setText(item.getSummary());
            // Glide is skipped for a null or empty logo, so a recycled ImageView keeps whatever
            // image it showed before.
            if (item.getLogo() != null && !item.getLogo().equals("")) {
                Glide.with(context).load(item.getLogo()).into(holder.ivlogo);
            }

        }
        return view;
    }


    private class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tvsummary;
        ImageView ivlogo;
    }
}
