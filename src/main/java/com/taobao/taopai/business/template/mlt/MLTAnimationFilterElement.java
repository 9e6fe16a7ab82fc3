/*
 * Animation filter entry that fastjson selects by its type name. Its Property adds an animation
 * name and a parameter map to the base track number, and both getters read through property, so
 * they return null until property is set.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.Map;

@JSONType(typeName = MLTAnimationFilterElement.TYPE)
@Keep
public class MLTAnimationFilterElement extends MLTFilter<MLTAnimationFilterElement.Property> {
    public static final String TYPE = "animation-filter";

    @Override
    public void accept(MLTFilterVisitor visitor) {
        visitor.visit(this);
    }

    public static final MLTAnimationFilterElement[] EMPTY_ARRAY = new MLTAnimationFilterElement[0];

    @Override
    public Property newProperty() {
        return new Property();
    }

    @Nullable
    public String getAnimationID() {
        return property != null ? property.name : null;
    }

    @Nullable
    public Map<String, Object> getParameters() {
        return property != null ? property.params : null;
    }

    @Keep
    public static class Property extends MLTFilter.Property {
        public String name;
        public Map<String, Object> params;
    }
}
