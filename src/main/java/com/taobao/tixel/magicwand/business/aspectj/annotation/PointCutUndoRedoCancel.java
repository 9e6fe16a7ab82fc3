/*
 * Marks a method after whose body the open undo/redo transaction is cancelled under the given
 * action name.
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
public @interface PointCutUndoRedoCancel {
    String action();
}
