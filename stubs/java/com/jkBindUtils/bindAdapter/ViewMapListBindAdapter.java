package com.jkBindUtils.bindAdapter;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for jkBindUtils' ViewMapListBindAdapter (com.jkBindUtils, not served by any registry):
 * a list adapter that shows each map row (a fastjson JSONObject) in a new viewClass view, handing
 * each key's value to the view's setter of that name, as BindAdapter says.
 */
public class ViewMapListBindAdapter<T> extends BindAdapter<T> {

    private final Class<? extends View> viewClass;

    public ViewMapListBindAdapter(Context context, Class<? extends View> viewClass, List<T> list) {
        super(context, list);
        this.viewClass = viewClass;
    }

    @Override
    Class<? extends View> viewClass(T item) {
        return viewClass;
    }

    @Override
    void bind(View view, T item) {
        for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
            set(view, String.valueOf(e.getKey()), e.getValue());
        }
    }
}
