/*
 * Paint of one int color, set once at construction and serialized under the type name
 * "solidColor".
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.graphics.SolidColor;

@JSONType(
    typeName = "solidColor",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultSolidColor extends AbstractPaint2D implements SolidColor {
    private final int color;

    // fastjson builds the object from the "color" property through this constructor, since the
    // field is final.
    @JSONCreator
    public DefaultSolidColor(@JSONField(name="color") final int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
