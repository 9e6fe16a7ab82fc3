/*
 * Records a time-range edit as a start and an end float, tagged "time-range" for fastjson; neither
 * setter checks that the start comes before the end.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "time-range"
)
public class DefaultTimeRangeTimeEdit extends AbstractTimeEdit implements TimeRangeTimeEdit {
   // Both bounds start at 0, so a new edit covers an empty range until set.
   private float rangeStart;
   private float rangeEnd;

   @Override
   public float getRangeEnd() {
      return this.rangeEnd;
   }

   @Override
   public float getRangeStart() {
      return this.rangeStart;
   }

   @Override
   public void setRangeEnd(float rangeEnd) {
      this.rangeEnd = rangeEnd;
   }

   @Override
   public void setRangeStart(float rangeStart) {
      this.rangeStart = rangeStart;
   }

   public void setType(String type) {
   }
}
