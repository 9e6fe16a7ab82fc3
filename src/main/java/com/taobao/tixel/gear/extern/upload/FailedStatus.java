/*
 * Upload status with code 4 that holds the error it was built from.
 */
package com.taobao.tixel.gear.extern.upload;

import com.brinoro.core.l;

public final class FailedStatus extends UploadStatus {
	public FailedStatus(l failure) {
		super(4);
		this.failure = failure;
	}

	private l failure;
}
