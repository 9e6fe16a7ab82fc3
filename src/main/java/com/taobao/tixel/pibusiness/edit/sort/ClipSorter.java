/*
 * Collects one thumbnail frame per editor clip and hands the full set to a listener once every
 * clip has one. A clip with cached thumbnails contributes its first frame at once; any other clip
 * gets a frame decoded by ToolBox, whose FrameCaptureCallback adds it and calls notifyIfComplete.
 * Results are stored in completion order, so each ClipSortBean carries its clip id.
 */
package com.taobao.tixel.pibusiness.edit.sort;

import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbContainer;
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbView;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.thumbnail.Frame;
import com.taobao.tixel.pimarvel.track.ClipEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipSorter {
	private final ClipEditor dataSource;
	/**
	 * The list last delivered, compared by identity so the same result list is not delivered
	 * twice.
	 */
	private List<ClipSortBean> lastNotified;

	ClipSorter(ClipEditor editor) {
		this.dataSource = editor;
	}

	void retrieveSortedClips(final OnRetrieveListener listener) {
		// Synchronized because both this loop and the frame callbacks add to it.
		final List<ClipSortBean> result = Collections.synchronizedList(new ArrayList<ClipSortBean>());

		List<ClipModel> clips = dataSource.getClips();
		// Expected result count; with no clips the loop never reaches notifyIfComplete, so the
		// listener is not called at all.
		final int size = clips.size();
		for (int i = 0; i < clips.size(); i++) {
			ClipModel clip = clips.get(i);
			List<Frame> list = dataSource.buildThumbnailList(clip);
			if (list == null || list.isEmpty()) {
				ToolBox.generateVideoFrame(createFrameParam(clip.getPath()), new FrameCaptureCallback(this, result, clip, size, listener));
			} else {
				result.add(new ClipSortBean(clip.getClipId(), list.get(0)));
				notifyIfComplete(result, size, listener);
			}
		}
	}

	/**
	 * Delivers only when the list holds exactly expectedSize beans; for example, with three clips
	 * the calls after the first and second additions return early and the third one delivers. The
	 * size check and the update of lastNotified share one lock, so only one caller delivers a
	 * given list, and the listener itself runs outside the lock.
	 */
	final void notifyIfComplete(List<ClipSortBean> list, int expectedSize, ClipSorter.OnRetrieveListener listener) {
		synchronized (this) {
			if ((list.size()) != expectedSize || list == lastNotified) {
				return;
			}
			lastNotified = list;
		}
		listener.onRetrieve(list);
	}

	/**
	 * Requests a decode window from 0 to 1 µs at the start of the file, sized to the thumbnail
	 * width and height that FrameCaptureCallback uses for its bitmap.
	 */
	private FrameParam createFrameParam(String videoPath) {
		FrameParam param = new FrameParam(videoPath);
		param.fps = 25;
		param.imgHeight = ThumbContainer.THUMB_HEIGHT;
		param.imgWidth = ThumbView.THUMB_SIZE;
		param.startTimeUs = 0L;
		param.stopTimeUs = 1L;
		return param;
	}

	List<ClipModel> getClips() {
		return dataSource.getClips();
	}

	public interface OnRetrieveListener {
		void onRetrieve(List<ClipSortBean> clips);
	}
}
