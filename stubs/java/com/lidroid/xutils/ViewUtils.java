package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils, not served by any registry). inject finds
 * the views named by @ViewInject fields and binds @OnClick, @OnItemClick and
 * @OnRadioGroupCheckedChange methods, by reflection over the handler's class and its app
 * superclasses. A view id missing from the layout is skipped.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** handler: a fragment, view or other object whose annotated members refer to views under root. */
    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.value());
                if (v == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    throw new RuntimeException("ViewInject " + c.getName() + "." + f.getName()
                            + ": cannot take " + v.getClass().getName(), e);
                }
            }
            // Only @OnClick, @OnItemClick and @OnRadioGroupCheckedChange are looked up here.
            // xUtils 2 also binds other event annotations, such as @OnLongClick and
            // @OnItemLongClick, but this stub reads none of them, so methods that carry only those
            // stay unbound.
            for (final Method m : c.getDeclaredMethods()) {
                m.setAccessible(true);
                OnClick onClick = m.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View v = root.findViewById(id);
                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    call(m, handler, view);
                                }
                            });
                        }
                    }
                }
                OnItemClick onItemClick = m.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View v = root.findViewById(id);
                        if (v != null) {
                            setOnItemClick(v, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                                    call(m, handler, parent, view, position, rowId);
                                }
                            });
                        }
                    }
                }
                OnRadioGroupCheckedChange onChecked = m.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onChecked != null) {
                    for (int id : onChecked.value()) {
                        View v = root.findViewById(id);
                        if (v instanceof RadioGroup) {
                            ((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    call(m, handler, group, checkedId);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("com.android.");
    }

    /** A list view, or a view that hands item clicks on to one (pull-to-refresh lists). */
    private static void setOnItemClick(View v, AdapterView.OnItemClickListener listener) {
        if (v instanceof AdapterView) {
            ((AdapterView<?>) v).setOnItemClickListener(listener);
            return;
        }
        try {
            v.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class).invoke(v, listener);
        } catch (Exception e) {
            throw new RuntimeException("OnItemClick: " + v.getClass().getName() + " takes no item click listener", e);
        }
    }

    private static void call(Method m, Object handler, Object... args) {
        try {
            if (m.getParameterTypes().length == 0) {
                m.invoke(handler);
            } else {
                m.invoke(handler, args);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
