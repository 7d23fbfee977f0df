/*
 * Shows each DataHolder's bitmap in a plain ImageView built in code, center-cropped to a fixed 240
 * by 310 pixel cell. The title stored in DataHolder is not displayed by this adapter.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 所有的照片
 */

public class PhotoAllAdapter extends BaseAdapter {
    private Context context;

    public List<DataHolder> list;


    public PhotoAllAdapter(Context context, List<DataHolder> _list) {
        super();
        this.context = context;
        this.list = _list;

    }


    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // A position equal to getCount(), one past the last index, returns null instead of failing
        // in list.get.
        if (position != getCount() && list != null) {
            return list.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.e("viewListtostring", "getbitmap");
        ImageView iv = null;
        DataHolder info = list.get(position);
        if (convertView == null) {
            iv = new ImageView(context);
            // AbsListView.LayoutParams because the view is a direct child of a list or grid; the
            // sizes are raw pixels, not dp.
            iv.setLayoutParams(new AbsListView.LayoutParams(240, 310));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setPadding(0, 0, 0, 0);
        } else {
            // Recycled views are always ImageViews created above, so the cast holds.
            iv = (ImageView) convertView;

        }
        iv.setImageBitmap(info.imgId);
        return iv;

    }

    /**
     * Pairs a title with a bitmap, one entry per cell.
     */
    public static class DataHolder {

        public DataHolder(String title, Bitmap imgId) {

            this.title = title;
            this.imgId = imgId;

        }

        public String title;
        public Bitmap imgId;

    }
}
