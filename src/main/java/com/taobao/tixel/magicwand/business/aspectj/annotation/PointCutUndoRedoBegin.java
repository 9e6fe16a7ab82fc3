/*
 * Marks a method that opens an undo/redo transaction, named by action, before its body runs.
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
public @interface PointCutUndoRedoBegin {
    String action();
}
