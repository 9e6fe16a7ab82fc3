/*
 * Marks a method to run wholly inside one undo/redo transaction: action names it and actionResId
 * is the string resource for its label.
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
public @interface PointCutUndoRedo {
    String action();

    int actionResId();
}
