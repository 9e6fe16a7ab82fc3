/*
 * Stores skin-beautifier settings as a float array, tagged "beauty" for fastjson, and reads or
 * writes it either whole or one slot at a time.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "beauty"
)
public class DefaultSkinBeautifierTrack extends AbstractTrack implements SkinBeautifierTrack {
   // Starts with nine zeroed slots; setParameterSet may replace it with an array of any length.
   private float[] parameterSet = new float[9];

   @Override
   public float getAttribute(int index) {
      float[] parameters = this.parameterSet;
      // An index past the end reads as 0, but a negative index still throws
      // ArrayIndexOutOfBoundsException.
      return index >= parameters.length ? 0.0F : parameters[index];
   }

   @Override
   public float[] getParameterSet() {
      return this.parameterSet;
   }

   @Override
   public void setAttribute(int index, float value) {
      float[] parameters = this.parameterSet;
      // Writes past the end are dropped and the array never grows; e.g. index 9 on the default
      // array does nothing.
      if (index >= parameters.length) {
         return;
      }
      parameters[index] = value;
   }

   @Override
   public void setParameterSet(float[] parameters) {
      // Null keeps the current array; otherwise a copy is taken, so later edits to the caller's
      // array do not reach this track.
      if (parameters != null) {
         this.parameterSet = new float[parameters.length];
         System.arraycopy(parameters, 0, this.parameterSet, 0, parameters.length);
      }
   }
}
