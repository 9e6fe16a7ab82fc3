/*
 * Turns a Bitmap, with an optional crop, into a reference-counted GL 2D texture. setImage stores
 * the bitmap and crop matrix and drops any old texture. The upload is deferred to the next
 * acquireImage, so it runs on whichever thread calls that.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES11;

import androidx.annotation.Nullable;

import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

public class TextureImageHost extends DeviceImageHost {
  private Bitmap image;
  private AtomicRefCounted<Texture> texture;

  /**
   * State returns to 0 only when a texture existed; clearing with no texture leaves state
   * untouched.
   */
  private void doClear() {
    if (null != this.texture) {
      this.texture.release();
      this.texture = null;
      this.state = 0;
    }
  }

  private void doCreate() {
    if (null != this.texture) {
      return;
    }

    // With no bitmap, a placeholder texture with id 0 is made and given an extra reference beyond
    // the creating one.
    if (null == this.image) {
      final Texture texture = new Texture();
      texture.target = GLES11.GL_TEXTURE_2D;
      texture.id = 0;
      this.texture = new AtomicRefCounted<>(texture, Texture.RECYCLER);
      this.texture.addRef();
    } else {
      final Texture texture = GlUtil.createTexture2D(this.image);
      this.texture = new AtomicRefCounted<>(texture, Texture.RECYCLER);
    }
  }

  @Override
  public AtomicRefCounted<Texture> acquireImage() {
    doCreate();

    return this.texture.addRef();
  }

  public void clear() {
    doClear();
  }

  public void setImage(Bitmap bitmap, @Nullable Rect cropRegion) {
    doClear();

    this.image = bitmap;
    // Ready even for a null bitmap, in which case the matrix keeps its previous value.
    this.state = 1;

    if (null != bitmap) {
      float width = bitmap.getWidth();
      float height = bitmap.getHeight();

      float scaleX;
      float scaleY;
      float offsetX;
      float offsetY;

      if (null == cropRegion) {
        scaleX = 1.0f;
        scaleY = 1.0f;
        offsetX = 0;
        offsetY = 0;
      } else {
        // Crop edges are normalized by the bitmap size; for a 200x100 bitmap and crop
        // (50,25,150,75) this gives offsets 0.25, 0.25 and right/bottom values 0.75, 0.75.
        offsetX = cropRegion.left / width;
        offsetY = cropRegion.top / height;
        scaleX = cropRegion.right / width;
        scaleY = cropRegion.bottom / height;
      }

      Matrix4.setRectToRect(this.matrix, 0, offsetX, offsetY, scaleX, scaleY, 0, 0, 1, 1);
    }
  }

  @Override
  public void setImageSize(int width, int height) {
  }
}
