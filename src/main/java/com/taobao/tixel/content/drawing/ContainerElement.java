/*
 * Group element that wraps a DefaultDrawingGroup2D and keeps its child elements as DOM child
 * nodes. JSON "elements" are appended in order on read and collected back into an array on write;
 * visiting dispatches to visitContainer.
 */
package com.taobao.tixel.content.drawing;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.Iterator;

@JSONType(serialzeFeatures = SerializerFeature.WriteClassName, typeName = "container")
public class ContainerElement extends DrawingElement<DefaultDrawingGroup2D> {

    public ContainerElement() {
        this(new DefaultDrawingGroup2D());
    }

    public ContainerElement(DefaultDrawingGroup2D group) {
        super(group);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitContainer(this);
    }

    /**
     * Left empty because a group holds no fill, stroke or text bindings of its own.
     */
    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {

    }

    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        // Appends after any existing children, so a second call adds a second set; a null array
        // throws NullPointerException.
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    public DrawingElement[] getElements() {
        ArrayList<DrawingElement> list = new ArrayList<>();
        Iterator<? extends Node> it = getChildNodes().iterator();
        while (it.hasNext()) {
            // The cast expects every child to be a DrawingElement; any other Node type throws
            // ClassCastException.
            list.add((DrawingElement) it.next());
        }
        DrawingElement[] elements = list.toArray(new DrawingElement[0]);
        return elements;
    }
}
