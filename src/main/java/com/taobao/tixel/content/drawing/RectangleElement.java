/*
 * Rectangle element wrapping a DefaultRectangle2D and chosen by fastjson for type "rect"; it adds
 * a corner radius to the inherited shape properties.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;

@JSONType(serialzeFeatures = SerializerFeature.WriteClassName, typeName = "rect")
public class RectangleElement extends ShapeElement<DefaultRectangle2D> {

    // x and y are derived from position of superclass

    public RectangleElement() {
        this(new DefaultRectangle2D());
    }

    public RectangleElement(DefaultRectangle2D rect) {
        super(rect);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitRectangle(this);
    }

    public void setCornerRadius(float cornerRadius) {
        // The radius goes through a direct setter on the target, not a numbered property id as the
        // other setters use.
        target.setCornerRadius(cornerRadius);
    }

    public float getCornerRadius() {
        return target.getCornerRadius();
    }

}
