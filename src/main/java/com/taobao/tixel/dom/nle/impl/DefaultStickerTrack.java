/*
 * Holds a sticker track's file path, tagged "sticker" for fastjson, with public rotation and scale
 * fields that callers set directly.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "sticker"
)
public class DefaultStickerTrack extends AbstractTrack implements StickerTrack {
   private String path;
   public float rotation;
   public float[] scale;

   @Override
   public String getPath() {
      return this.path;
   }

   @Override
   public void setPath(File file) {
      String filePath;
      // A null File clears the path instead of throwing.
      if (file != null) {
         filePath = file.getPath();
      } else {
         filePath = null;
      }

      this.path = filePath;
   }

   @Override
   public void setPath(String path) {
      this.path = path;
   }
}
