/*
 * Root of a deserialized drawing: a group element whose JSON "elements" become its children, plus
 * template metadata held in public fields (three string-keyed parameter maps, duration, name,
 * description, author). ElementTreeBuilder.buildDocument turns its children into a paint tree.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

@Keep
public class DrawingDocumentElement extends DrawingElement<DefaultDrawingGroup2D> {

    /**
     * LinkedHashMap keeps insertion order, so parameters stay in the order they were read.
     */
    public LinkedHashMap<String, AnimationParameter.Type> paramsTypes;
    public LinkedHashMap<String, String> paramsName;
    public LinkedHashMap<String, String> defaultParams;
    public float duration;
    public String name;
    public String desc;
    public String author;

    public DrawingDocumentElement() {
        this(new DefaultDrawingGroup2D());
    }

    public DrawingDocumentElement(DefaultDrawingGroup2D group) {
        super(group);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitDocument(this);
    }

    /**
     * Left empty: the document binds no variables itself.
     */
    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {

    }

    @JSONField(name = "elements")
    public void setElements(DrawingElement[] elements) {
        // Appends after existing children; a null array throws NullPointerException.
        for (DrawingElement element : elements) {
            appendChild(element);
        }
    }

    public DrawingElement[] getElements() {
        ArrayList<DrawingElement> list = new ArrayList<>();
        Iterator<? extends Node> it = getChildNodes().iterator();
        while (it.hasNext()) {
            // The cast expects every child to be a DrawingElement.
            list.add((DrawingElement) it.next());
        }
        DrawingElement[] elements = list.toArray(new DrawingElement[0]);
        return elements;
    }
}
