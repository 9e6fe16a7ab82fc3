/*
 * Declares native GL entry points for reading pixels into a Bitmap and for uploading texture data,
 * plus a ByteBuffer overload that chooses between the array and direct-buffer natives.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class OpenGL {

  public static native int glReadPixels(int depth, int format, @NonNull Bitmap bitmap);

  public static native void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels, int position);

  public static native void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] array, int position);

  public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, ByteBuffer buffer) {
    // Upload starts at the buffer's position. A heap buffer adds arrayOffset, e.g. array offset 16
    // at position 4 reads from index 20, and a direct buffer passes position as is. A buffer that
    // is neither, such as a read-only heap buffer, uploads nothing.
    if (buffer.hasArray()) {
      final int offset = buffer.arrayOffset() + buffer.position();
      glTexImage2D(target, level, internalFormat, width, height, border, format, type, buffer.array(), offset);
    } else if (buffer.isDirect()) {
      glTexImage2D(target, level, internalFormat, width, height, border, format, type, buffer, buffer.position());
    }
  }
}
