/*
 * Circle element that wraps a DefaultCircle2D and is chosen by fastjson for type "circle";
 * visiting dispatches to visitCircle.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;

@JSONType(serialzeFeatures = SerializerFeature.WriteClassName, typeName = "circle")
public class CircleElement extends ShapeElement<DefaultCircle2D> {

    /**
     * The no-args form starts from a fresh circle.
     */
    public CircleElement() {
        super(new DefaultCircle2D());
    }

    public CircleElement(DefaultCircle2D circle) {
        super(circle);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitCircle(this);
    }
}
