/*
 * Runtime-retained annotation on types that records a module name, readable through reflection
 * while the app runs.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ModuleName {
    String name();
}
