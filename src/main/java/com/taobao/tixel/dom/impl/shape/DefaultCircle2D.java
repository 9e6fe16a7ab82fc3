/*
 * Holds the radius of a circle shape that fastjson reads and writes under the type name circle.
 * Everything else about the shape lives in AbstractShape, which each constructor reaches first.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.effect.AnimationEffect;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(
    typeName = "circle",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultCircle2D
    extends AbstractShape
    implements AnimationEffect
{
    private float radius;

    public DefaultCircle2D() {
        super(5);
    }

    // Copies the base shape state through the super copy constructor, then the radius.
    public DefaultCircle2D(DefaultCircle2D other) {
        super(other);
        this.radius = other.radius;
    }

    public final float getRadius() {
        return this.radius;
    }

    @JSONField(name = "radius")
    public final void setRadius(float radius) {
        this.radius = radius;
    }
}
