/*
 * Java front end to native elementary-stream helpers, turning negative native results into
 * exceptions. readU8 reads a value from a buffer. parseStream copies its input into a direct
 * buffer when needed, then parses it into a new direct buffer sized for the given type.
 */
package com.taobao.tixel.media;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ElementaryStreamSupport {

	private static native int nGetU8(@NonNull Buffer buffer, int type, int size, int prop);
	private static native int nParse(int type, @NonNull Buffer dstBuffer, @NonNull Buffer srcBuffer, int offset, int length);
	private static native int nSizeOf(int type);

	public static int readU8(@NonNull ByteBuffer buffer, int type, int size, int prop) {
		// Explicit check before the native call, since @NonNull is not enforced at run time.
		if (buffer == null) {
			throw new NullPointerException();
		}
		final int rv = nGetU8(buffer, type, size, prop);
		if (rv < 0) {
			throw new IllegalArgumentException("invalid type=" + type + " prop=" + size + " rv=" + rv);
		}
		return rv;
	}

	private static ByteBuffer toDirectBuffer(ByteBuffer buffer) {
		if (buffer.isDirect()) {
			return buffer;
		} else {
			// mark and reset restore the caller's position after put consumes it. A heap buffer at
			// position 4 with limit 20 gives a 16-byte copy at position 0, and the original is
			// back at 4.
			buffer.mark();
			final ByteBuffer copy = ByteBuffer.allocateDirect(buffer.remaining());
			copy.put(buffer);
			copy.rewind();
			buffer.reset();
			return copy;
		}
	}

	public static ByteBuffer parseStream(int type, ByteBuffer buffer) throws IOException {
		// the native code accesses buffer with JNI calls, which must be a direct buffer
		ByteBuffer src = toDirectBuffer(buffer);
		final ByteBuffer it = ByteBuffer.allocateDirect(
				nSizeOf(type));
		// The parse covers only the bytes between the source's position and limit.
		int rv = nParse(type, it, src, src.position(), src.remaining());
		if (rv < 0) {
			throw new IOException("" + rv);
		}
		return it;
	}

}
