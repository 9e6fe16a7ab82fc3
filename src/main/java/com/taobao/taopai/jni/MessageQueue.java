/*
 * Wraps a native message queue handle. The constructor creates the handle and, when given a
 * Handler, posts an attach of the native queue onto that Handler's thread. execute and
 * executeUntil call into the native queue. release frees the handle once and zeroes it, and
 * finalize logs a leak if that never happened.
 */
package com.taobao.taopai.jni;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.tixel.log.Logger;

public class MessageQueue {

	private static final String TAG = "MessageQueue";

	final private Handler handler;

	long nPtr;

	public MessageQueue() {
		this(null);
	}

	public MessageQueue(@Nullable Handler handler) {
		this.handler = handler;
		nPtr = nInitialize();
		if (null != handler) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					nAttachCurrentThread(nPtr);
				}
			});
		}
	}

	static native boolean nAttachCurrentThread(long nPtr);

	private static native void nExecute(long nPtr);

	private static native void nExecuteUntil(long nPtr, long deadline);

	private static native long nInitialize();

	static native void nRelease(long nPtr);

	public void ensureCurrentThread() {
		if (! isCurrentThread()) {
			throw new CalledFromWrongThreadException();
		}
	}

	public void execute() {
		if (null != handler) {
			if (! isCurrentThread()) {
				throw new CalledFromWrongThreadException();
			}
		}
		nExecute(nPtr);
	}

	public void executeUntil(long deadline) {
		nExecuteUntil(nPtr, deadline);
	}

	@Override
	protected void finalize() {
		if (0 != nPtr) {
			Logger.error(TAG, "LEAK " + this);
		}
	}

	public long getNativeHandle() {
		return nPtr;
	}

	public boolean isCurrentThread() {
		if (null == handler) {
			// With no Handler, no thread counts as current, so ensureCurrentThread always throws,
			// while execute skips its check.
			return false;
		}
		return handler.getLooper() == Looper.myLooper();
	}

	public void release() {
		if (0 == nPtr) {
			return;
		}
		// On the Handler's own thread the native release is posted rather than run inline. The
		// pointer is copied because nPtr is zeroed below.
		if (null != handler && handler.getLooper() == Looper.myLooper()) {
			final long nativePtr = nPtr;
			handler.post(new Runnable() {
				@Override
				public void run() {
					nRelease(nativePtr);
				}
			});
		}
		else {
			nRelease(nPtr);
		}
		nPtr = 0;
	}
}
