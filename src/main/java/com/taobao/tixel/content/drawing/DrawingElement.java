package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.node.PaintNode;

/**
 * The basic and skeletal {@link AbstractElement} implementation for drawing node
 * support.
 * <p>
 * Concrete element implementations should:
 * <ul>
 * <li>visit itself by invoke the corresponding visitor function in
 * {@link DrawingElement#acceptElementVisitor}.</li>
 * <li>visit bindings by implement {@link DrawingElement#acceptVariableVisitor}.</li>
 * <li>define required setter and getter which has the same name as the *raw*
 * property.</li>
 * </ul>
 * </p>
 * <p>
 * Concrete element must have a default no-args constructor, so that the it can
 * be deserialized by fastjson.
 * </p>
 */
@JSONType(seeAlso = {
        LineElement.class,
        CircleElement.class,
        ContainerElement.class,
        RectangleElement.class,
        TextElement.class
},
        typeKey = DrawingElement.TYPE_KEY
)
abstract public class DrawingElement<T extends AbstractDrawing2D> extends AbstractElement {
    // This JSON key holds the value that picks a subclass listed in seeAlso, for example "rect"
    // picks RectangleElement.
    static final String TYPE_KEY = "type";

    // All getters and setters delegate to this drawing. ElementTreeBuilder passes it to the
    // constructors of the drawings it builds.
    protected final T target;


    protected DrawingElement(@NonNull T target) {
        this.target = target;
    }

    abstract public void acceptElementVisitor(ElementVisitor visitor);

    abstract public void acceptVariableVisitor(VariableVisitor visitor);

    public float getAlpha() {
        return target.getAlpha();
    }

    @JSONField(name = "anchorPoint")
    @Nullable
    public float[] getAnchorPoint() {
        final float anchorPointX = target.getAnchorPointX();
        final float anchorPointY = target.getAnchorPointY();
        final float[] anchorPoint;
        // An anchor of (0, 0) is reported as null, so fastjson leaves it out of the output.
        // setAnchorPoint(null) maps back to (0, 0), so the two stay symmetric.
        if (0.0f == anchorPointX && 0.0f == anchorPointY) {
            anchorPoint = null;
        } else {
            anchorPoint = new float[] { anchorPointX, anchorPointY };
        }
        return anchorPoint;
    }

    public float getHeight() {
        return target.getHeight();
    }

    public DrawingElement<? extends PaintNode> getMask() {
        return mask;
    }

    public float getWidth() {
        return target.getWidth();
    }

    public float getX() {
        return target.getX();
    }

    public float getY() {
        return target.getY();
    }

    public void setAlpha(float alpha) {
        target.setFloatProperty(21, alpha);
    }

    @JSONField(name = "anchorPoint")
    public void setAnchorPoint(@Nullable float[] anchorPoint) {
        // Null means (0, 0). A non-null array needs at least two entries, or indexing throws.
        final float anchorX = (null != anchorPoint) ? anchorPoint[0] : 0.0f;
        final float anchorY = (null != anchorPoint) ? anchorPoint[1] : 0.0f;
        target.setFloatProperty(35, anchorX);
        target.setFloatProperty(36, anchorY);
    }

    @JSONField(name = "animation")
    public void setAnimation(Animation[] animations) {
        target.setAnimation(animations);
    }

    public void setHeight(float height) {
        target.setFloatProperty(9, height);
    }

    private DrawingElement<?> mask;

    // Keeps the element for getMask and also hands its drawing to the target. A null mask throws
    // on mask.target.
    public final void setMask(@NonNull DrawingElement mask) {
        this.mask = mask;
        target.setObjectProperty(19, mask.target);
    }

    public final void setType(String type) {
        // absorbs the `type` key during deserialization; the value is ignored
    }

    // Units are resolved entirely by the target; the return value is the target's.
    @Override
    public boolean setUnitFloatProperty(int propertyId, float value, int unitType) {
        return target.setUnitFloatProperty(propertyId, value, unitType);
    }

    public void setWidth(float width) {
        target.setFloatProperty(8, width);
    }

    public void setX(float x) {
        target.setFloatProperty(6, x);
    }

    public void setY(float y) {
        target.setFloatProperty(7, y);
    }
}
