package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

/**
 * A track holding other tracks as its children; the document's root is one. Its volume and mute
 * flag apply to the audio of the whole group.
 */
@JSONType(
   serialzeFeatures = {
      SerializerFeature.WriteClassName
   }, typeName = "group"
)
public final class DefaultTrackGroup extends AbstractTrack implements TrackGroup {
   private boolean mute;
   private float volume = 1.0F;

   @Override
   public float getVolume() {
      return this.volume;
   }

   @Override
   public boolean isMute() {
      return this.mute;
   }

   @Override
   public void setVolume(float volume) {
      this.volume = volume;
   }

   @Override
   public void setMute(boolean mute) {
      this.mute = mute;
   }

   // The child tracks, in order, as the JSON of a saved document holds them.
   @JSONField(name = "childNodes")
   public AbstractTrack[] getChildNodeArray() {
      ArrayList<AbstractTrack> tracks = new ArrayList<>();
      for (Node node : getChildNodes()) {
         tracks.add((AbstractTrack) node);
      }
      return tracks.toArray(new AbstractTrack[0]);
   }

   // Appends after any existing children.
   @JSONField(name = "childNodes")
   public void setChildNodeArray(AbstractTrack[] tracks) {
      for (AbstractTrack track : tracks) {
         appendChild(track);
      }
   }
}
