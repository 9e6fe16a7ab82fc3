/*
 * Holds a paster track's placement: a nullable position point, a Z rotation stored as a value with
 * a unit type, a scale and a source URI. The @JSONType annotation makes fastjson write the class
 * name under the tag "paster", so the track can be read back as this type. setCenterPoint,
 * setDegree and setPasterUrl forward to the interface setters, so both sets of names write the
 * same fields.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.value.UnitFloat;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "paster"
)
public class DefaultPasterTrack extends AbstractTrack implements PasterTrack {
   // Final and created up front, so the rotation setters change this object in place and
   // getRotationZ never returns null.
   private final UnitFloat rotationZ = new UnitFloat();
   private Point position;
   private String sourceUri;
   private float scale;

   @Nullable
   @Override
   public Point getPosition() {
      return this.position;
   }

   public UnitFloat getRotationZ() {
      return this.rotationZ;
   }

   // Excluded from JSON, so only the full rotationZ object, value plus type, is serialized.
   @JSONField(
      serialize = false
   )
   @Override
   public float getRotationZValue() {
      return this.rotationZ.value;
   }

   @Override
   public float getScale() {
      return this.scale;
   }

   @Override
   public String getSourceUri() {
      return this.sourceUri;
   }

   public void setCenterPoint(Point point) {
      this.setPosition(point);
   }

   // Always stores the degree with unit type 3.
   public void setDegree(float degree) {
      this.setRotationZ(degree, 3);
   }

   public void setPasterUrl(String url) {
      this.setSourceUri(url);
   }

   @Override
   public void setPosition(Point position) {
      this.position = position;
   }

   @Override
   public void setRotationZ(float value, int type) {
      UnitFloat rotation = this.rotationZ;
      rotation.value = value;
      rotation.type = type;
   }

   // Copies into the held object rather than replacing the reference.
   public void setRotationZ(@Nullable UnitFloat value) {
      this.rotationZ.set(value);
   }

   @Override
   public void setScale(float scale) {
      this.scale = scale;
   }

   @Override
   public void setSourceUri(String sourceUri) {
      this.sourceUri = sourceUri;
   }
}
