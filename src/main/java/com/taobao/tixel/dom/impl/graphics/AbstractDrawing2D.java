/*
 * Base for 2D drawing nodes: it stores position with units, anchor, size, rotation, scale, alpha,
 * an optional mask and keyframe animations. Fields are written either through fastjson setters
 * while deserializing or through numeric property codes, and read back through getters. The
 * polymorphic type key and the subclasses listed for fastjson let a serialized tree be rebuilt as
 * the right concrete classes. Visitors read the final kind field to choose a type-specific handler
 * without instanceof checks. Each drawing is also a NodeList of itself, so a single drawing can
 * stand wherever a list is expected, such as the mask.
 */
package com.taobao.tixel.dom.impl.graphics;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
        typeKey = AbstractDrawing2D.TYPE_KEY,
        serialzeFeatures = {SerializerFeature.WriteClassName},
        seeAlso = {
                AbstractShape.class,
                DefaultDrawingGroup2D.class,
        }
)
public abstract class AbstractDrawing2D extends AbstractElement implements PaintNode, NodeList<AbstractDrawing2D> {
    // JSON key under which fastjson writes and reads each node's class name.
    public static final String TYPE_KEY = "type";

    // Set once per concrete subclass (group passes 1) and read by DrawingVisitor.dispatch; it is
    // not serialized because the type key already identifies the class.
    @JSONField(serialize = false)
    public final int kind;

    protected AbstractDrawing2D(int kind) {
        this.kind = kind;
    }

    // The animations array is assigned, not cloned, so both nodes share one array.
    protected AbstractDrawing2D(AbstractDrawing2D node) {
        this.kind = node.kind;
        this.x = node.x;
        this.xType = node.xType;
        this.y = node.y;
        this.yType = node.yType;
        this.anchorPointX = node.anchorPointX;
        this.anchorPointY = node.anchorPointY;
        this.width = node.width;
        this.height = node.height;
        this.rotation = node.rotation;
        this.scale = node.scale;
        this.alpha = node.alpha;
        this.animations = node.animations;
    }

    // A drawing used as a one-element NodeList yields itself; AnimatorBuilder relies on this when
    // it reads a mask through get().
    @Override
    @JSONField(serialize = false)
    public AbstractDrawing2D get() {
        return this;
    }

    // xType and yType hold the unit of x and y; the plain float setters leave the unit as it was.
    private float x;
    private int xType;
    private float y;
    private int yType;

    private float anchorPointX = 0;
    private float anchorPointY = 0;

    private float width;
    private float height;

    private float rotation = 0;
    // Unlike alpha (1) and rotation (0), scale has no initializer and so starts at 0.
    private float scale;
    private float alpha = 1;

    // Only set through setMask or setObjectProperty code 19.
    private NodeList<? extends AbstractDrawing2D>  mask;
    private Animation[] animations;

    public final float getAlpha() {
        return this.alpha;
    }

    public float getAnchorPointX() {
        return anchorPointX;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    @JSONField(name = "animation")
    @Nullable
    public Animation[] getAnimation() {
        return animations;
    }

    public final float getHeight() {
        return this.height;
    }

    public NodeList<? extends AbstractDrawing2D> getMask() {
        return mask;
    }

    @Override
    public boolean getProperty(int name, UnitFloat value) {
        switch(name) {
            case 6: {
                value.value = this.x;
                value.type = this.xType;
                break;
            }
            case 7: {
                value.value = this.y;
                value.type = this.yType;
                break;
            }
            default:
                return super.getProperty(name, value);
        }
        return true;
    }

    public final float getRotation() {
        return rotation;
    }

    public final float getScale() {
        return scale;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @JSONField(name = "alpha")
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @JSONField(name = "animation")
    public void setAnimation(@Nullable Animation[] animation) {
        this.animations = animation;
    }

    @Override
    public boolean setFloatProperty(int name, float value) {
        switch(name) {
            case 6:
                this.x = value;
                break;
            case 7:
                this.y = value;
                break;
            case 8:
                this.width = value;
                break;
            case 9:
                this.height = value;
                break;
            case 21:
                this.alpha = value;
                break;
            case 35:
                this.anchorPointX = value;
                break;
            case 36:
                this.anchorPointY = value;
                break;
            default:
                return super.setFloatProperty(name, value);
        }
        return true;
    }

    @JSONField(name = "height")
    public void setHeight(float height) {
        this.height = height;
    }

    // Accepts a single drawing, which works because every drawing is itself a NodeList.
    @JSONField(name = "mask")
    public void setMask(AbstractDrawing2D mask) {
        this.mask = mask;
    }

    @Override
    public boolean setObjectProperty(int name, Object value) {
        switch(name) {
            case 19:
                this.mask = (NodeList) value;
                break;
            default:
                return super.setObjectProperty(name, value);
        }
        return true;
    }

    @JSONField(name = "rotation")
    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @JSONField(name = "scale")
    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setType(String type) {
    }

    @Override
    public boolean setUnitFloatProperty(int name, float value, int unit) {
        switch(name) {
            case 6: {
                this.x = value;
                this.xType = unit;
                break;
            }
            case 7: {
                this.y = value;
                this.yType = unit;
                break;
            }
            default:
                return super.setUnitFloatProperty(name, value, unit);
        }
        return true;
    }

    @JSONField(name = "width")
    public void setWidth(float width) {
        this.width = width;
    }

    @JSONField(name = "x")
    public final void setX(float x) {
        this.x = x;
    }

    @JSONField(name = "y")
    public final void setY(float y) {
        this.y = y;
    }
}
