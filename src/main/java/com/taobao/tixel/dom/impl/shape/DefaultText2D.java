/*
 * Carries the text and font settings of a text shape, which fastjson serializes under the type
 * name held in TYPE. Values arrive either through annotated bean setters during deserialization or
 * through the numeric property setters. Those setters map ids 24, 22, 5, 23 and 26 onto fontSize,
 * fontWeight, textContent, textAlign and fontFamily, and hand every other id to AbstractShape.
 * Getters return the stored fields directly, so the array from getFontFamily is the same instance
 * the shape holds.
 */
package com.taobao.tixel.dom.impl.shape;

import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.effect.MotionEffect;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.text.FontStyle;
import com.taobao.tixel.dom.text.TextTransform;

@JSONType(
    typeName = DefaultText2D.TYPE,
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultText2D
    extends AbstractShape
    implements MotionEffect
{
    public static final String TYPE = "text";

    private String textContent;

    // Defaults are weight 400, no font families, normal style, centered alignment and no
    // transform, until a setter or the copy constructor changes them.
    private int fontWeight = 400;

    private float fontSize;

    // Kept non-null: setFontFamily and property id 26 both put the shared empty array in place of
    // null.
    private String[] fontFamily = EMPTY_STRING_ARRAY;

    private FontStyle fontStyle = FontStyle.normal;

    private boolean editable = false;

    private Paint.Align textAlign = Paint.Align.CENTER;

    private TextTransform textTransform = TextTransform.NONE;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public DefaultText2D() {
        super(2);
    }

    // Copies every field of the other text shape after the base state. The fontFamily array is
    // shared by reference, not cloned, so changing its elements affects both shapes.
    public DefaultText2D(DefaultText2D other) {
        super(other);
        this.textContent = other.textContent;
        this.fontWeight = other.fontWeight;
        this.fontSize = other.fontSize;
        this.fontFamily = other.fontFamily;
        this.fontStyle = other.fontStyle;
        this.editable = other.editable;
        this.textAlign = other.textAlign;
        this.textTransform = other.textTransform;
    }

    public boolean editable() {
        return this.editable;
    }

    public final String[] getFontFamily() {
        return this.fontFamily;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public FontStyle getFontStyle() {
        return this.fontStyle;
    }

    public final int getFontWeight() {
        return this.fontWeight;
    }

    @NonNull
    public final Paint.Align getTextAlign() {
        return this.textAlign;
    }

    public final String getTextContent() {
        return this.textContent;
    }

    @NonNull
    public TextTransform getTextTransform() {
        return this.textTransform;
    }

    @JSONField(name = "editable")
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean setFloatProperty(int id, float value) {
        switch (id) {
            case 24:
                this.fontSize = value;
                return true;
        }
        return super.setFloatProperty(id, value);
    }

    @JSONField(name = "fontFamily")
    public void setFontFamily(@Nullable String[] fontFamily) {
        // Null becomes the empty array; for example, setFontFamily(null) followed by
        // getFontFamily() yields a zero-length array.
        this.fontFamily = null != fontFamily ? fontFamily : EMPTY_STRING_ARRAY;
    }

    @JSONField(name = "fontSize")
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @JSONField(name = "fontStyle")
    public void setFontStyle(@NonNull FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    @JSONField(name = "fontWeight")
    public final void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    @Override
    public boolean setIntegerProperty(int id, int value) {
        switch (id) {
            case 22:
                this.fontWeight = value;
                return true;
        }
        return super.setIntegerProperty(id, value);
    }

    // Each cast assumes the type that matches the id: a String for 5, a Paint.Align for 23 and a
    // String[] for 26, and a wrong type throws ClassCastException. Only id 26 maps null to the
    // empty array; ids 5 and 23 store null as given.
    @Override
    public boolean setObjectProperty(int id, @Nullable Object value) {
        switch (id) {
            case 5:
                this.textContent = (String) value;
                return true;
            case 23:
                this.textAlign = (Paint.Align) value;
                return true;
            case 26:
                this.fontFamily = null != value ? (String[]) value : EMPTY_STRING_ARRAY;
                return true;
        }
        return super.setObjectProperty(id, value);
    }

    @JSONField(name = "textAlign")
    public final void setTextAlign(@NonNull Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public final void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @JSONField(name = "textTransform")
    public void setTextTransform(@NonNull TextTransform textTransform) {
        this.textTransform = textTransform;
    }
}
