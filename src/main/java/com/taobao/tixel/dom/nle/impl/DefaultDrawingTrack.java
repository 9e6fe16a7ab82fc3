/*
 * Represents a drawing track whose children are AbstractDrawing2D nodes, framed by a view box of
 * x, y, width and height. fastjson moves the children through the tracks field, which is built
 * from and appended into the node's child list. It moves the view box through a four-float array,
 * and the numeric property setter maps ids 11 to 14 onto the same four fields.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.List;

@JSONType(
    typeName = "drawing",
    serialzeFeatures = {
        SerializerFeature.WriteClassName,
        SerializerFeature.DisableCircularReferenceDetect,
    }
)
public class DefaultDrawingTrack
    extends AbstractVisualTrack
    implements DrawingTrack
{
    private float viewBoxX;

    private float viewBoxY;

    private float viewBoxWidth;

    private float viewBoxHeight;

    // Builds a new list on every call by walking the child nodes; a child that is not an
    // AbstractDrawing2D throws ClassCastException.
    @JSONField(name = "tracks")
    public List<AbstractDrawing2D> getTracks() {
        final List<AbstractDrawing2D> results = new ArrayList<>();
        for (Node node : this) {
            results.add((AbstractDrawing2D) node);
        }
        return results;
    }

    @JSONField(name = "viewBox")
    public float[] getViewBox() {
        return new float[] {
            this.viewBoxX,
            this.viewBoxY,
            this.viewBoxWidth,
            this.viewBoxHeight,
        };
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxHeight() {
        return this.viewBoxHeight;
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxWidth() {
        return this.viewBoxWidth;
    }

    @Override
    public float getViewBoxX() {
        return this.viewBoxX;
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxY() {
        return this.viewBoxY;
    }

    @Override
    public boolean setFloatProperty(int id, float value) {
        switch (id) {
        case 11:
            this.viewBoxX = value;
            break;
        case 12:
            this.viewBoxY = value;
            break;
        case 13:
            this.viewBoxWidth = value;
            break;
        case 14:
            this.viewBoxHeight = value;
            break;
        default:
            return super.setFloatProperty(id, value);
        }
        return true;
    }

    // Appends after any existing children rather than replacing them, so calling it twice adds
    // both sets; null is ignored.
    @JSONField(name = "tracks")
    public void setTracks(AbstractDrawing2D[] tracks) {
        if (null != tracks) {
            for (AbstractDrawing2D node : tracks) {
                appendChild(node);
            }
        }
    }

    // Only an array of exactly four values is applied, in the order x, y, width, height; for
    // example, [0, 0, 720, 1280] gives width 720 and height 1280. Null or any other length leaves
    // the view box unchanged.
    @JSONField(name = "viewBox")
    public void setViewBox(float[] viewBox) {
        if (null == viewBox || viewBox.length != 4) {
            return;
        }
        this.viewBoxX = viewBox[0];
        this.viewBoxY = viewBox[1];
        this.viewBoxWidth = viewBox[2];
        this.viewBoxHeight = viewBox[3];
    }
}
