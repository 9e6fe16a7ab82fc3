/*
 * Adds a corner radius to the base shape for a rectangle serialized under the type name rect;
 * fastjson finds the radius through the plain getter and setter pair.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.RectangleShape;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(
    typeName = "rect",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultRectangle2D
    extends AbstractShape
    implements RectangleShape
{
    private float cornerRadius;

    public DefaultRectangle2D() {
        super(4);
    }

    // Runs the base copy constructor first, then copies the corner radius.
    public DefaultRectangle2D(DefaultRectangle2D other) {
        super(other);
        this.cornerRadius = other.cornerRadius;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(float cornerRadius)
    {
        this.cornerRadius = cornerRadius;
    }
}
