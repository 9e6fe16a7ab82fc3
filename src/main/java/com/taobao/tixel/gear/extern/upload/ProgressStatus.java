/*
 * Upload status with code 1 that holds a progress value.
 */
package com.taobao.tixel.gear.extern.upload;

public final class ProgressStatus extends UploadStatus {
	public ProgressStatus(int progress) {
		super(1);
		this.progress = progress;
	}

	private int progress;
}
