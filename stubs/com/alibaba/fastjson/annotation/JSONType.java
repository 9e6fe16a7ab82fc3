// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.annotation;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks fastjson's orders, includes and ignores members.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface JSONType {
    String typeName() default "";
    String typeKey() default "";
    Class<?>[] seeAlso() default {};
    SerializerFeature[] serialzeFeatures() default {};
}
