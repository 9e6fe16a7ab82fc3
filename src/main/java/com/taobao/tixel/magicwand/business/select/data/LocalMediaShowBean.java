/*
 * Wraps a LocalMedia with picker state, a selected flag and a selection count, and reads path and
 * video type from it.
 */
package com.taobao.tixel.magicwand.business.select.data;

public class LocalMediaShowBean {
	public LocalMedia mLocalMedia;
	public boolean mIsSelected = false;
	public int mSelectCount = 0;

	public LocalMediaShowBean(LocalMedia localMedia) {
		mLocalMedia = localMedia;
	}

	public String getFilePath() {
		return mLocalMedia.getSourcePath();
	}

	public boolean isVideo() {
		// 2：视频
		return mLocalMedia.getType() == 2;
	}
}
