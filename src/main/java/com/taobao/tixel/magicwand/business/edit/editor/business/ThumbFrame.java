package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

/**
* Thumbnail frame with its bitmap and progress
*/
public class ThumbFrame {
   /**
    * Frame bitmap
    */
   public Bitmap mBitmap;

   /**
    * Current progress
    */
   public int progress;

   /**
    * Maximum progress
    */
   public int maxProgress;

   /**
    * mBitmap may be null until loaded. ClipEditor creates frames with progress 0 of 100.
    */
   public ThumbFrame(Bitmap bitmap, int progress, int maxProgress) {
       this.mBitmap = bitmap;
       this.progress = progress;
       this.maxProgress = maxProgress;
   }

   /**
    * Shallow copy: both frames share the same Bitmap.
    */
   public static ThumbFrame copyOf(ThumbFrame it) {
       return new ThumbFrame(it.mBitmap, it.progress, it.maxProgress);
   }
}
