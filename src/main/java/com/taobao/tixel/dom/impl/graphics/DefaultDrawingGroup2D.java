/*
 * Group drawing of kind 1 whose children are exchanged with JSON as a "childNodes" array of
 * drawings.
 */
package com.taobao.tixel.dom.impl.graphics;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.node.StrokeNode;

import java.util.ArrayList;

@JSONType(
        serialzeFeatures = {SerializerFeature.WriteClassName},
        typeName = "group"
)
public class DefaultDrawingGroup2D extends AbstractDrawing2D implements StrokeNode {

    public DefaultDrawingGroup2D() {
        super(1);
    }

    public DefaultDrawingGroup2D(DefaultDrawingGroup2D node) {
        super(node);
    }

    @JSONField(name = "childNodes")
    public AbstractDrawing2D[] getChildNodeArray() {
        ArrayList<AbstractDrawing2D> arrayList = new ArrayList<>();
        for(Node node : getChildNodes()) {
            arrayList.add((AbstractDrawing2D) node);
        }
        return arrayList.toArray(new AbstractDrawing2D[0]);
    }

    @JSONField(name = "childNodes")
    public void setChildNodeArray(AbstractDrawing2D[] children) {
        for(AbstractDrawing2D node : children) {
            appendChild(node);
        }
    }
}
