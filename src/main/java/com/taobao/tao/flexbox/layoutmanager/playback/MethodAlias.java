/*
 * Method annotation kept at runtime, whose name CallbackRegistry.getMethod matches when it looks
 * up a method by alias.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MethodAlias {
    String name();
}
