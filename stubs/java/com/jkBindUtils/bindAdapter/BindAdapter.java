package com.jkBindUtils.bindAdapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Part of the stand-in for the jkBindUtils list adapters (com.jkBindUtils, not served by any
 * registry): one row view per item, made with the view's (Context) constructor and filled by
 * calling, for each named value of the item, the view's one-argument setter of that name
 * ("last_time" calls setLast_time). Only setters that the app's view classes declare are called
 * (not View's own, such as setId(int)); a value that does not fit the setter's type is skipped.
 * Item ids are the positions.
 */
abstract class BindAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    BindAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** The row view class for this item. */
    abstract Class<? extends View> viewClass(T item);

    /** Hands each value of the item to the view through set(view, name, value). */
    abstract void bind(View view, T item);

    @Override
    public int getCount() {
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
        T item = getItem(position);
        Class<? extends View> c = viewClass(item);
        View view = convertView;
        if (view == null || view.getClass() != c) {
            try {
                view = c.getConstructor(Context.class).newInstance(context);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("row view " + c.getName() + " needs a (Context) constructor", e);
            }
        }
        bind(view, item);
        return view;
    }

    static void set(View view, String name, Object value) {
        if (name == null || name.isEmpty()) {
            return;
        }
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Class<?> c = view.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
                    continue;
                }
                Object arg;
                try {
                    arg = convert(value, m.getParameterTypes()[0]);
                } catch (RuntimeException e) {
                    continue;
                }
                if (arg == null && m.getParameterTypes()[0].isPrimitive()) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(view, arg);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    Log.e("BindAdapter", setter, e);
                }
                return;
            }
        }
    }

    /** The value as the setter's parameter type; throws when it does not fit. */
    private static Object convert(Object value, Class<?> t) {
        if (value == null) {
            return null;
        }
        if (t == String.class || t == CharSequence.class) {
            return String.valueOf(value);
        }
        String s = String.valueOf(value);
        if (t == int.class || t == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s.trim());
        }
        if (t == long.class || t == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s.trim());
        }
        if (t == double.class || t == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(s.trim());
        }
        if (t == float.class || t == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(s.trim());
        }
        if (t == boolean.class || t == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (t.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException();
    }
}
