/*
 * Holds a text track's string, font size, color, typeface and four edge positions, tagged "text"
 * for fastjson. Each getter pairs with one setter over a plain field, and every field starts at
 * zero or null until set.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TextTrack;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "text"
)
public class DefaultTextTrack extends AbstractTrack implements TextTrack {
   private float bottom;
   private float fontSize;
   private float left;
   private float right;
   private String text;
   private int textColor;
   private float top;
   private int typeface;

   @Override
   public float getBottomValue() {
      return this.bottom;
   }

   @Override
   public float getFontSize() {
      return this.fontSize;
   }

   @Override
   public float getLeftValue() {
      return this.left;
   }

   @Override
   public float getRightValue() {
      return this.right;
   }

   @Override
   public String getText() {
      return this.text;
   }

   @Override
   public int getTextColor() {
      return this.textColor;
   }

   @Override
   public float getTopValue() {
      return this.top;
   }

   @Override
   public int getTypeface() {
      return this.typeface;
   }

   // Only the number is kept and the unit argument is not recorded, so getBottomValue returns the
   // value exactly as passed; setLeft, setRight and setTop work the same way.
   @Override
   public void setBottom(float bottom, int unit) {
      this.bottom = bottom;
   }

   @Override
   public void setFontSize(float fontSize) {
      this.fontSize = fontSize;
   }

   @Override
   public void setLeft(float left, int unit) {
      this.left = left;
   }

   @Override
   public void setRight(float right, int unit) {
      this.right = right;
   }

   @Override
   public void setText(String text) {
      this.text = text;
   }

   // Stored as a packed int; no format or range check is applied.
   @Override
   public void setTextColor(int textColor) {
      this.textColor = textColor;
   }

   @Override
   public void setTop(float top, int unit) {
      this.top = top;
   }

   @Override
   public void setTypeface(int typeface) {
      this.typeface = typeface;
   }
}
