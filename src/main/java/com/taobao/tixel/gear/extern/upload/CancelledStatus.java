/*
 * Shared upload status built with code -1, created once in the static initializer.
 */
package com.taobao.tixel.gear.extern.upload;

public final class CancelledStatus extends UploadStatus {
	public static final CancelledStatus CANCELLED;

	private CancelledStatus() {
		super(-1);
	}

	static {
		CancelledStatus instance = new CancelledStatus();
		CANCELLED = instance;
	}
}
