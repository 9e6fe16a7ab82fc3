/*
 * Filter node bound from JSON objects typed "gl-filter". It carries a named Property and
 * dispatches to visitors, but unlike the face and table filters it has no getResourceId accessor.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "gl-filter")
public class MLTOpenGLFilterElement extends MLTFilter {
    static public final String TYPE = "gl-filter";
    public Property property;

    @Override
    public MLTFilter.Property newProperty() {
        return new Property();
    }

    @Override
    public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }

    @Keep
    public static class Property extends MLTFilter.Property {
        public String name;

    }
    
}
