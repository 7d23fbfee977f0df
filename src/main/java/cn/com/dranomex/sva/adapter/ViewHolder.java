/*
 * Generic row helper for list adapters. get() either inflates a fresh row, tagging it with a new
 * holder, or returns the holder already in a recycled view's tag. getView looks up child views by
 * id and caches them in a SparseArray, and the typed setters return this so calls can be chained.
 */
package cn.com.dranomex.sva.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> mViews;
    /**
     * Set only when the holder is created; reuse through get() does not update it, so getPosition
     * reports the position the row was first inflated for.
     */
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mContext = context;
        this.mViews = new SparseArray<>();
        // Inflated against parent without attaching, so the adapter's caller adds it to the list.
        this.mConvertView = LayoutInflater.from(this.mContext).inflate(
                layoutId, parent, false);
        this.mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // On reuse, layoutId and position are ignored; convertView must have been built by this
        // class, or the tag cast fails.
        return (ViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int viewId) {
        View view = this.mViews.get(viewId);
        if (view == null) {
            // The first lookup of an id searches the row, and later calls for the same id come
            // from the cache.
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }
        // An unchecked cast: the caller's expected type must match the view, or a
        // ClassCastException occurs at the caller.
        return (T) view;
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    public ViewHolder setText(int viewId, String value) {
        TextView view = (TextView) getView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setBtnClickListener(int viewId,
                                          View.OnClickListener listener) {
        // The id must name a Button; any other view type makes this cast throw.
        Button button = (Button) getView(viewId);
        button.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
