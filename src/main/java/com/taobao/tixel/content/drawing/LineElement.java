/*
 * Line element wrapping a DefaultLine2D and chosen by fastjson for type "line"; beyond the shape's
 * fill and stroke it exposes toX and toY.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;

@JSONType(serialzeFeatures = SerializerFeature.WriteClassName, typeName = "line")
public class LineElement extends ShapeElement<DefaultLine2D> {

    public LineElement() {
        this(new DefaultLine2D());
    }

    public LineElement(DefaultLine2D line) {
        super(line);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitLine(this);
    }

    /**
     * This setter and the getToX getter share the name toX, so fastjson reads and writes that JSON
     * key.
     */
    public void setToX(float x2) {
        target.setFloatProperty(17, x2);
    }

    public float getToX() {
        return target.getToX();
    }

    /**
     * Writes property 18, as setToX writes 17, through the target's numbered property store.
     */
    public void setToY(float y2) {
        target.setFloatProperty(18, y2);
    }

    public float getToY() {
        return target.getToY();
    }

}
