/*
 * Shared upload status with code 3, created once in the static initializer.
 */
package com.taobao.tixel.gear.extern.upload;

public final class PausedStatus extends UploadStatus {
	public static final PausedStatus PAUSED;

	private PausedStatus() {
		super(3);
	}

	static {
		PausedStatus instance = new PausedStatus();
		PAUSED = instance;
	}
}
