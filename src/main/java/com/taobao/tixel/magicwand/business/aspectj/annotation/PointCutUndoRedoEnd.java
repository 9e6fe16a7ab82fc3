/*
 * Marks a method that ends a transaction after it runs. The argument at paramIndex chooses commit
 * or cancel, and implicit prefixes the label with the change kind.
 */
package com.taobao.tixel.magicwand.business.aspectj.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface PointCutUndoRedoEnd {
    String action();

    int actionResId();

    boolean implicit() default false;

    int paramIndex() default 0;
}
