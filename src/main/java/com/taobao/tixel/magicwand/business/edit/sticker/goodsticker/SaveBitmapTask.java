/*
 * Writes the bitmap from a drawable as a PNG to the observer's image path, off the main thread,
 * and returns whether the save worked.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.util.thread.task.Task;

import kotlin.Metadata;

@Metadata
public final class SaveBitmapTask extends Task<Object> {

  final GoodStickerImageObserver owner;

  final BitmapDrawable drawable;

  SaveBitmapTask(GoodStickerImageObserver owner, BitmapDrawable drawable) {
    this.owner = owner;
    this.drawable = drawable;
  }

  @Override
  public Object doInBackground() {
    // The result is a Boolean boxed as Object; SaveResultCallback casts it back.
    return this.saveBitmap();
  }

  protected Boolean saveBitmap() {
    Bitmap result = this.drawable.getBitmap();
    // SaveResultCallback records this same path in the sticker data, so both must read one value.
    return ImageUtils2.savePng(result, this.owner.getMImagePath());
  }
}
