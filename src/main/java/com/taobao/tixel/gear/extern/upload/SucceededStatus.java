/*
 * Shared upload status with code 2, created once in the static initializer.
 */
package com.taobao.tixel.gear.extern.upload;

public final class SucceededStatus extends UploadStatus {
	public static final SucceededStatus SUCCEEDED;

	private SucceededStatus() {
		super(2);
	}

	static {
		SucceededStatus instance = new SucceededStatus();
		SUCCEEDED = instance;
	}
}
