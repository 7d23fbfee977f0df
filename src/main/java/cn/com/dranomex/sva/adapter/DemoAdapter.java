/*
 * A list adapter that reports zero items, so a list bound to it shows no rows. It returns the
 * position as both item and id, and returns the recycled view unchanged.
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

import java.util.Date;

public class DemoAdapter extends BaseAdapter {

    LayoutInflater inflater;

    Toast toast;


    public DemoAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        toast = Toast.makeText(context, "" + new Date(System.currentTimeMillis()) ,
                Toast.LENGTH_SHORT);
    }


    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns convertView as given, which may be null; with getCount at 0, a list does not ask
        // for rows.
        return convertView;
    }

    private class ViewHolder {
        TextView tv1;
        TextView tv2;

        ImageView iv1;
        ImageView iv2;

    }
}
