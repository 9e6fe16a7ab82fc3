/*
 * Models a line shape whose end point is held as two floats, each paired with a unit type that
 * starts at 1. The end point can be reached three ways: through bean setters that fastjson uses
 * under the type name line, through setFloatProperty with property ids 17 and 18, and through
 * getProperty, which returns value and type together.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.effect.ToPointAnimation;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
    typeName = "line",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultLine2D
    extends AbstractShape
    implements ToPointAnimation
{
    private float toX;

    private float toY;

    private int toXType = 1;

    private int toYType = 1;

    public DefaultLine2D() {
        super(6);
    }

    public DefaultLine2D(DefaultLine2D other) {
        super(other);
        this.toX = other.toX;
        this.toXType = other.toXType;
        this.toY = other.toY;
        this.toYType = other.toYType;
    }

    // For ids 17 and 18 this fills the caller's UnitFloat with both value and unit type and
    // returns true. Any other id goes to AbstractShape, and its answer is returned.
    @Override
    public boolean getProperty(int id, UnitFloat p) {
        switch (id) {
            case 17:
                p.value = this.toX;
                p.type = this.toXType;
                return true;
            case 18:
                p.value = this.toY;
                p.type = this.toYType;
                return true;
        }
        return super.getProperty(id, p);
    }

    @Override
    public final float getToX() {
        return this.toX;
    }

    @Override
    public final float getToY() {
        return this.toY;
    }

    // Ids 17 and 18 change only the value, so the unit type stored beside it stays as it was.
    @Override
    public boolean setFloatProperty(int id, float value) {
        switch (id) {
            case 17:
                this.toX = value;
                return true;
            case 18:
                this.toY = value;
                return true;
        }
        return super.setFloatProperty(id, value);
    }

    @JSONField(name = "toX")
    public final void setToX(float toX) {
        this.toX = toX;
    }

    @JSONField(name = "toY")
    public final void setToY(float toY) {
        this.toY = toY;
    }
}
