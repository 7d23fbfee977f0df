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

    /**
     * The row map keeps no order, and a setter may read what another key's setter keeps
     * (ProjectTaskListItemView.setType reads the taskId, setComplete_question the num): every key
     * is handed twice, so in the second round each setter finds the others' values in place.
     */
    @Override
    void bind(View view, T item) {
        for (int round = 0; round < 2; round++) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) item).entrySet()) {
                set(view, String.valueOf(e.getKey()), e.getValue());
            }
        }
    }
}
