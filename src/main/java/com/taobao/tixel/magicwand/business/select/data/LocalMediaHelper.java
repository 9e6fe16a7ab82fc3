/*
 * Decides which selected videos must be transcoded by checking whether the larger pixel dimension
 * exceeds 1920. LocalMediaShowBean items use the width and height saved from the media-store query
 * and read file metadata only when one is 0. SubVideoBean items always read metadata from
 * mSelectPath through a MediaMetadataRetriever. Each retrieve method filters its input through the
 * matching isNeedTranscoder overload into a new list in the same order, and pictures are never
 * flagged.
 */
package com.taobao.tixel.magicwand.business.select.data;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaHelper {

	public static List<LocalMediaShowBean> retrieveNeedTranscoderList(List<LocalMediaShowBean> mSelectList) {
		List<LocalMediaShowBean> mTrascoderList = new ArrayList<>();
		for (LocalMediaShowBean localMediaShowBean : mSelectList) {
			if (isNeedTranscoder(localMediaShowBean)) {
				mTrascoderList.add(localMediaShowBean);
			}
		}
		return mTrascoderList;
	}

	/**
	 * Unlike the other filter, a path the retriever cannot open throws out of this method and ends
	 * the whole filter.
	 */
	public static List<SubVideoBean> retrieveNeedTranscoderListForPopular(
		List<SubVideoBean> batchVideos) {
		List<SubVideoBean> mTrascoderList = new ArrayList<>();
		for (SubVideoBean subVideoBean : batchVideos) {
			if (isNeedTranscoder(subVideoBean)) {
				mTrascoderList.add(subVideoBean);
			}
		}
		return mTrascoderList;
	}

	public static boolean isNeedTranscoder(SubVideoBean subVideoBean) {
		// 1：图片
		if (subVideoBean.mMediaType == 1) {
			return false;
		}
		// The retriever is released on every path: in the catch before the exception is rethrown,
		// or in the finally below.
		MediaMetadataRetriever mediaMetadataRetrie = new MediaMetadataRetriever();
		try {
			mediaMetadataRetrie.setDataSource(subVideoBean.mSelectPath);
		} catch (RuntimeException e) {
			releaseQuietly(mediaMetadataRetrie);
			throw e;
		}
		try {
			int width = MediaMetadataSupport.getInteger(mediaMetadataRetrie, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			int height = MediaMetadataSupport.getInteger(mediaMetadataRetrie, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// Example: 1080x2400 gives max 2400 > 1920, so true; 1920x1080 gives exactly 1920, so
			// false.
			int max = Math.max(width, height);
			if (max > 1920) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// An unreadable width or height counts as needing no transcoding.
			return false;
		} finally {
			releaseQuietly(mediaMetadataRetrie);
		}
	}

	/**
	 * Release errors are dropped so they cannot replace the rethrown exception or the computed
	 * answer.
	 */
	private static void releaseQuietly(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (Exception e) {
		}
	}

	public static boolean isNeedTranscoder(LocalMediaShowBean localMedia) {
		if (localMedia.isVideo()) {
			int width = localMedia.mLocalMedia.getWidth();
			int height = localMedia.mLocalMedia.getHeight();
			// Width is re-read when either value is 0, height only when it is still 0; a failed
			// read leaves 0. If both stay 0, max is 0 and the video is not flagged.
			if (width == 0 || height == 0) {
				try {
					width = MediaMetadataSupport.getWidth(localMedia.getFilePath());
				} catch (Exception e) {}
			}
			if (height == 0) {
				try {
					height = MediaMetadataSupport.getHeight(localMedia.getFilePath());
				} catch (Exception e) {}
			}
			int max = Math.max(width, height);
			if (max > 1920) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
