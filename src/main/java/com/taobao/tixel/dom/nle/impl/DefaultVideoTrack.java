/*
 * Holds a video track's source paths, content dimensions, fit mode, mute flag and volume, tagged
 * "video" for fastjson. Besides the typed setters, three of its int fields are set through the
 * generic setIntegerProperty hook, which passes every other key up to AbstractTrack.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.VideoTrack;

@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "video"
)
public final class DefaultVideoTrack extends AbstractTrack implements VideoTrack {
   private String path;
   private int mContentHeight;
   private int mContentWidth;
   private boolean mute;
   // Starts at 0 and changes only through setIntegerProperty with key 37.
   private int objectFit = 0;
   // Package-private, so other classes in this package can set it directly.
   String originalPath;
   // Starts at 1.0; setVolume applies no range check.
   private float volume = 1.0F;

   @Override
   public int getContentHeight() {
      return this.mContentHeight;
   }

   @Override
   public int getContentWidth() {
      return this.mContentWidth;
   }

   @Override
   public int getObjectFit() {
      return this.objectFit;
   }

   @Override
   public String getOriginalPath() {
      return this.originalPath;
   }

   @Override
   public String getPath() {
      return this.path;
   }

   @Override
   public float getVolume() {
      return this.volume;
   }

   @Override
   public boolean isMute() {
      return this.mute;
   }

   // Keys 37, 39 and 40 set object fit, content width and content height; others go to the base track.
   @Override
   public boolean setIntegerProperty(int key, int value) {
      // Handled keys return true without calling super, so the base track never sees them; e.g.
      // key 39 with value 1080 sets only the content width.
      if (key != 37) {
         if (key != 39) {
            if (key != 40) {
               return super.setIntegerProperty(key, value);
            }
            this.mContentHeight = value;
         } else {
            this.mContentWidth = value;
         }
      } else {
         this.objectFit = value;
      }

      return true;
   }

   @Override
   public void setMute(boolean mute) {
      this.mute = mute;
   }

   @Override
   public void setOriginalPath(String originalPath) {
      this.originalPath = originalPath;
   }

   @Override
   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public void setVolume(float volume) {
      this.volume = volume;
   }
}
