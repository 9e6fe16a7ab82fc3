/*
 * Base for filled and stroked shapes. Setting fill or stroke applies the color to the wrapped
 * shape at once and may also keep the color value as a binding. During tree building
 * acceptVariableVisitor reports those bindings so the builder can swap in a parameter color; the
 * getters turn the current paints back into ARGB strings.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.impl.StyleParser;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.named.ColorValue;
import com.taobao.tixel.dom.named.NamedValue;

@JSONType(typeKey = DrawingElement.TYPE_KEY)
abstract public class ShapeElement<T extends AbstractShape> extends DrawingElement<T> {

    /**
     * Holds whatever NamedValue.nullIfUnnamed returns for the last fill color; only a non-null
     * value is reported to the visitor.
     */
    private ColorValue fillBinding;
    private ColorValue strokeBinding;

    protected ShapeElement(@NonNull T target) {
        super(target);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        // 2: fill paint, 1: stroke paint
        if (null != fillBinding) {
            // Fill is reported before stroke, so a builder writes property 2 and then property 1.
            visitor.visitColorVariable(this, 2, fillBinding);
        }
        if (null != strokeBinding) {
            visitor.visitColorVariable(this, 1, strokeBinding);
        }
    }

    public String getFill() {
        // Goes from paint to color int to ARGB string through StyleParser.
        return StyleParser.toArgbString(StyleParser.colorOf(target.getFillPaint()));
    }

    public String getStroke() {
        return StyleParser.toArgbString(StyleParser.colorOf(target.getStrokePaint()));
    }

    public float getStrokeWidth() {
        return target.getStrokeWidth();
    }

    public void setFill(ColorValue color) {
        // A null color leaves the current fill paint in place.
        if (color != null) {
            int c = color.getColor();
            target.setObjectProperty(2, new DefaultSolidColor(c));
        }
        fillBinding = NamedValue.nullIfUnnamed(color);
    }

    public void setStroke(ColorValue color) {
        // A null color leaves the current stroke paint in place.
        if (color != null) {
            int c = color.getColor();
            target.setObjectProperty(1, new DefaultSolidColor(c));
        }
        strokeBinding = NamedValue.nullIfUnnamed(color);
    }

    public void setStrokeWidth(float width) {
        target.setFloatProperty(4, width);
    }


}
