/*
 * Base shape that adds fill paint, stroke paint and stroke width to a drawing. Values arrive by
 * three routes: the JSON setters, the keyed setFloatProperty and setObjectProperty calls, and the
 * copy constructor. Any key not handled here is passed up to AbstractDrawing2D. The "type" key
 * selects which listed subclass fastjson builds on read.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.v1.canvas.Shape2D;

@JSONType(
    typeKey = "type",
    seeAlso = {
        DefaultRectangle2D.class,
        DefaultCircle2D.class,
        DefaultText2D.class,
        DefaultLine2D.class,
        DefaultPathShape2D.class,
    }
)
public abstract class AbstractShape extends AbstractDrawing2D implements Shape2D {
    private AbstractPaint2D fillPaint;
    private AbstractPaint2D strokePaint;
    private float strokeWidth;

    protected AbstractShape(final int kind) {
        super(kind);
    }

    // The two paints are reference assignments, so the copy shares the template's paint objects.
    // Only strokeWidth is an independent value.
    protected AbstractShape(final AbstractShape tmpl) {
        super(tmpl);
        this.fillPaint = tmpl.fillPaint;
        this.strokePaint = tmpl.strokePaint;
        this.strokeWidth = tmpl.strokeWidth;
    }

    @JSONField(name = "fillPaint")
    public AbstractPaint2D getFillPaint() {
        return fillPaint;
    }

    @JSONField(name = "strokePaint")
    @Override
    public AbstractPaint2D getStrokePaint() {
        return strokePaint;
    }

    @JSONField(name = "strokeWidth")
    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @JSONField(name = "fillPaint")
    public void setFillPaint(@Nullable final AbstractPaint2D fillPaint) {
        this.fillPaint = fillPaint;
    }

    @Override
    public boolean setFloatProperty(final int key, final float value) {
        switch (key) {
        // Key 4 sets strokeWidth and reports true. Any other key is handled by the parent, which
        // supplies the result.
        case 4: // stroke width
            this.strokeWidth = value;
            return true;
        }
        return super.setFloatProperty(key, value);
    }

    @Override
    public boolean setObjectProperty(final int key, @Nullable final Object value) {
        // Key 1 sets strokePaint and key 2 sets fillPaint, and null clears either one. A non-null
        // value that is not an AbstractPaint2D throws ClassCastException before the field changes.
        switch (key) {
        case 1: // stroke paint
            this.strokePaint = (AbstractPaint2D)value;
            return true;
        case 2: // fill paint
            this.fillPaint = (AbstractPaint2D)value;
            return true;
        }
        return super.setObjectProperty(key, value);
    }

    @JSONField(name = "strokePaint")
    public void setStrokePaint(@Nullable AbstractPaint2D strokePaint) {
        this.strokePaint = strokePaint;
    }

    @JSONField(name = "strokeWidth")
    public void setStrokeWidth(final float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
