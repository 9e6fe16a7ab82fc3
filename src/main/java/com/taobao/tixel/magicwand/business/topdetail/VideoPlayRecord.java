/*
 * Serializable, mutable playback stats for one video. It holds how many times the video started,
 * the time played so far, its position as stored by the playback listener, and its duration. The
 * setters store whatever they are given, with no range checks.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class VideoPlayRecord implements Serializable {
   private int playedCount;
   private long playedTime;
   private int position;
   private long during;

   public final int getPlayedCount() {
      return this.playedCount;
   }

   public final void setPlayedCount(int playedCount) {
      this.playedCount = playedCount;
   }

   public final long getPlayedTime() {
      return this.playedTime;
   }

   public final void setPlayedTime(long playedTime) {
      this.playedTime = playedTime;
   }

   public final int getPosition() {
      return this.position;
   }

   public final void setPosition(int position) {
      this.position = position;
   }

   public final long getDuring() {
      return this.during;
   }

   public final void setDuring(long during) {
      this.during = during;
   }
}
