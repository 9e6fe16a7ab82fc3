/*
 * Keeps an image track's path, original path, orientation and crop rectangle as plain fields that
 * fastjson writes with its class name under the type name "image". The flagged position and size
 * setters forward to the one-argument setters this class inherits.
 */
package com.taobao.tixel.dom.nle.impl;

import android.graphics.RectF;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.ImageTrack;

/**
 * A still image placed on the canvas. The layout flags of the setters are not used here: sizes and
 * positions are stored as given.
 */
@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "image"
)
public final class DefaultImageTrack extends AbstractVisualTrack implements ImageTrack {
   private String path;
   private String originalPath;
   private int orientation;
   // Stored by reference, so later changes to the RectF passed to setCropRect show in the track.
   private RectF cropRect;

   @Override
   public String getPath() {
      return this.path;
   }

   @Override
   public String getOriginalPath() {
      return this.originalPath;
   }

   @Override
   public int getOrientation() {
      return this.orientation;
   }

   @Override
   public RectF getCropRect() {
      // The same instance that was stored; a caller that modifies it modifies the track.
      return this.cropRect;
   }

   @Override
   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public void setOriginalPath(String path) {
      this.originalPath = path;
   }

   @Override
   public void setWidth(float w, int flags) {
      // Calls the inherited one-argument setter, which this class does not override.
      setWidth(w);
   }

   @Override
   public void setHeight(float h, int flags) {
      setHeight(h);
   }

   @Override
   public void setPositionX(float x, int flags) {
      setPositionX(x);
   }

   @Override
   public void setPositionY(float y, int flags) {
      setPositionY(y);
   }

   @Override
   public void setPosition(float x, float y, int flags) {
      // Two separate calls, x first and then y.
      setPositionX(x);
      setPositionY(y);
   }

   @Override
   public void setOrientation(int orientation) {
      // Any int is stored unchanged; there is no range check.
      this.orientation = orientation;
   }

   @Override
   public void setCropRect(RectF cropRect) {
      this.cropRect = cropRect;
   }
}
