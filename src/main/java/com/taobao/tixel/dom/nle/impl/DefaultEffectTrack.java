package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.EffectTrack;

/**
 * A span of the timeline with one effect applied, named by its effect id.
 */
@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "effect"
)
public final class DefaultEffectTrack extends AbstractTrack implements EffectTrack {
   private int effect;

   @Override
   public int getEffect() {
      return this.effect;
   }

   @Override
   public void setEffect(int effect) {
      this.effect = effect;
   }
}
