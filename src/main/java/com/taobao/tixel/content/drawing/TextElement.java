/*
 * Text element wrapping a DefaultText2D and chosen by fastjson for type "text"; it adds alignment,
 * font family, size, weight, editability and content to the shape's fill and stroke. Content may
 * also be kept as a binding, which acceptVariableVisitor reports as property 5 after the inherited
 * color bindings, so a builder can swap in a parameter string.
 */
package com.taobao.tixel.content.drawing;

import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.StyleParser;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.named.GenericValue;
import com.taobao.tixel.dom.named.NamedValue;

import java.util.Locale;

@JSONType(serialzeFeatures = SerializerFeature.WriteClassName, typeName = "text")
public class TextElement extends ShapeElement<DefaultText2D> {
    private GenericValue valueBinding;

    public TextElement() {
        this(new DefaultText2D());
    }

    public TextElement(DefaultText2D text) {
        super(text);
    }

    @Override
    public void acceptElementVisitor(ElementVisitor visitor) {
        visitor.visitText(this);
    }

    @Override
    public void acceptVariableVisitor(VariableVisitor visitor) {
        super.acceptVariableVisitor(visitor);
        if (null != valueBinding) {
            visitor.visitTextVariable(this, 5, valueBinding);
        }
    }

    public String getAlign() {
        // The Paint.Align name in lower case, e.g. CENTER becomes "center"; Locale.ROOT keeps the
        // result independent of the device locale.
        return target.getTextAlign().toString().toLowerCase(Locale.ROOT);
    }

    public String[] getFontFamily() {
        final String[] fontList = target.getFontFamily();
        // An empty font list is reported as null, the same as a missing one.
        if(fontList != null && fontList.length != 0){
            return fontList;
        } else {
            return null;
        }
    }

    public float getFontSize() {
        return target.getFontSize();
    }

    public int getFontWeight() {
        return target.getFontWeight();
    }

    public String getValue() {
        return target.getTextContent();
    }

    public void setAlign(String align) {
        // The string from JSON is parsed into a Paint.Align and stored as property 23.
        final Paint.Align value = StyleParser.parseAlign(align);
        target.setObjectProperty(23, value);
    }

    public void setEditable(boolean editable) {
        target.setEditable(editable);
    }

    public void setFontFamily(String[] fontFamily) {
        target.setFontFamily(fontFamily);
    }

    public void setFontSize(float size) {
        target.setFloatProperty(24, size);
    }

    public void setFontWeight(String fontWeight) {
        // Weight arrives as a string and is stored as the integer StyleParser.parseFontWeight
        // returns.
        final int weight = StyleParser.parseFontWeight(fontWeight);
        target.setIntegerProperty(22, weight);
    }

    public void setValue(@Nullable GenericValue<String> value) {
        if (null != value) {
            // Applies the plain text at once; a null value leaves the existing content.
            target.setObjectProperty(5, value.getValue());
        }
        valueBinding = NamedValue.nullIfUnnamed(value);
    }

}
