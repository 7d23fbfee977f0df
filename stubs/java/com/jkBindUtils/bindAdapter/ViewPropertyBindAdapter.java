package com.jkBindUtils.bindAdapter;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Stand-in for jkBindUtils' ViewPropertyBindAdapter (com.jkBindUtils, not served by any
 * registry): a list adapter that shows each bean in a row view, handing each bean property (its
 * public getX()/isX() value) to the view's setter of that name, as BindAdapter says. Made without
 * a view class, it takes the one the bean class names with @ItemView.
 */
public class ViewPropertyBindAdapter<T> extends BindAdapter<T> {

    private final Class<? extends View> viewClass;

    public ViewPropertyBindAdapter(Context context, Class<? extends View> viewClass, List<T> list) {
        super(context, list);
        this.viewClass = viewClass;
    }

    public ViewPropertyBindAdapter(Context context, List<T> list) {
        this(context, null, list);
    }

    @Override
    Class<? extends View> viewClass(T item) {
        if (viewClass != null) {
            return viewClass;
        }
        ItemView named = item.getClass().getAnnotation(ItemView.class);
        if (named == null) {
            throw new IllegalStateException(item.getClass().getName() + " names no @ItemView");
        }
        return named.value();
    }

    @Override
    void bind(View view, T item) {
        for (Method m : item.getClass().getMethods()) {
            String n = m.getName();
            int skip = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
            if (skip == 0 || n.length() == skip || m.getParameterTypes().length != 0
                    || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            Object value;
            try {
                value = m.invoke(item);
            } catch (ReflectiveOperationException e) {
                continue;
            }
            set(view, Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1), value);
        }
    }
}
