/*
 * Runtime field annotation read by JsonBinder: value renames the JSON key, itemType fixes the List
 * element class.
 */
package com.uc.push.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonField {
    String value() default "";

    /**
     * <br>List中的元素类型
     */
    Class itemType() default Object.class;
}
