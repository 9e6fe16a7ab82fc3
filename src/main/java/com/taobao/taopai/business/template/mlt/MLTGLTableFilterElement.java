/*
 * Filter node bound from JSON objects typed "gl-table-filter". It has the same shape as the face
 * filter: a named Property and visitor dispatch through accept.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "gl-table-filter")
public class MLTGLTableFilterElement extends MLTFilter {
    static public final String TYPE = "gl-table-filter";

    public Property property;

    @Override
    public Property newProperty() {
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

    /**
     * Gives null when property is null; otherwise gives its name, which may itself be null.
     */
    public String getResourceId(){
        return this.property != null ? this.property.name : null;
    }

}
