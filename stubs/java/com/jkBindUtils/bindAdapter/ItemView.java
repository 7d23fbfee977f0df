package com.jkBindUtils.bindAdapter;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the stand-in for jkBindUtils (com.jkBindUtils, not served by any registry): on a bean
 * class, the row view that ViewPropertyBindAdapter(context, list), made without a view class,
 * shows it in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemView {
    Class<? extends View> value();
}
