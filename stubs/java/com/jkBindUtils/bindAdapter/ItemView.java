package com.jkBindUtils.bindAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the stand-in for jkBindUtils (com.jkBindUtils, not served by any registry): on a bean
 * class, the full name of the row view that ViewPropertyBindAdapter(context, list), made without
 * a view class, shows it in. A name, not a class, so the bean does not depend on the view.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ItemView {
    String value();
}
