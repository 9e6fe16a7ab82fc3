/*
 * Keeps an audio track's state in plain fields that fastjson writes with its class name under the
 * type name "audio". Each getter returns exactly what its setter stored, with no checks or copies.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.BaseTask;

/**
 * An audio file on the timeline, with its volume, mute flag and an optional time edit.
 */
@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "audio"
)
public final class DefaultAudioTrack extends AbstractTrack implements AudioTrack {
   private String path;
   private boolean mute;
   // Starts at 1.0 instead of Java's default 0, so a new track is not silent before setVolume is
   // called.
   private float volume = 1.0F;
   private BaseTask timeEdit;

   @Override
   public BaseTask getTimeEdit() {
      // Returns the stored object itself, so changes made to it through this reference affect the
      // track.
      return this.timeEdit;
   }

   @Override
   public String getPath() {
      return this.path;
   }

   @Override
   public boolean isMute() {
      return this.mute;
   }

   @Override
   public float getVolume() {
      return this.volume;
   }

   @Override
   public void setTimeEdit(BaseTask task) {
      this.timeEdit = task;
   }

   @Override
   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public void setMute(boolean mute) {
      this.mute = mute;
   }

   @Override
   public void setVolume(float volume) {
      this.volume = volume;
   }
}
