/*
 * Keeps the state of a multi-image edit screen as a data-binding observable: the image list, the
 * pager adapter whose pages are ImagePageFragment instances, and the merge manager. The current
 * page index picks both the MediaImage entry and the adapter page that calls act on, so the two
 * must stay aligned. Setters notify bound views after each change. getMergeBitmap saves the page's
 * draft before asking the merge manager to compose that page, so setMergeMananger must be called
 * before it.
 */
package com.taobao.taopai.business.image.edit;

import androidx.databinding.BaseObservable;
import android.graphics.Bitmap;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;

import java.util.List;

public class ImageEditCompat extends BaseObservable {
	public static String STATE_LOADED = "state_loaded";   //加载成功
	public static String STATE_ERROR = "state_error";   //加载失败
	public static String STATE_START = "state_start";
	/**
	 * Index shared by mMediaImageList and the adapter's items; nothing here checks it against
	 * either size.
	 */
	public int mCurrentImagePage;
	public List<MediaImage> mMediaImageList;
	public ImagePageAdapter mPageAdapter;
	public ImageMergeMananger mMergeMananger;

	public ImageEditCompat(List<MediaImage> mediaImageList, ImagePageAdapter pageAdapter) {
		mMediaImageList = mediaImageList;
		mPageAdapter = pageAdapter;
	}

	public void setMergeMananger(ImageMergeMananger mergeMananger) {
		mMergeMananger = mergeMananger;
	}


	/**
	 * The count comes from the adapter, not the list, so the two can differ if only one is
	 * updated.
	 */
	public int getImageSize() {
		return mPageAdapter.getCount();
	}

	public void setCurrentImagePage(int currentImagePage) {
		mCurrentImagePage = currentImagePage;
		// Bound views re-read the page index after this notification.
		notifyPropertyChanged(42);
	}

	public void setImageState(int position, String state) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		mMediaImageList.get(position).setState(state);
		notifyPropertyChanged(43);
	}

	public int getCurrentImagePage() {
		return mCurrentImagePage;
	}

	public String getCurrentImageState() {
		return mMediaImageList.get(mCurrentImagePage).getState();
	}

	/**
	 * Tells the current page's composition that its project changed. It then copies the project's
	 * current filter into the MediaImage, which captureBitmap reads to decide whether to run the
	 * filter exporter.
	 */
	public void filterTrackChange() {
		Project project = ((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getProject();
		//项目进行通知
		((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getCompositor().getComposition().notifyContentChanged(project, 1);
		FilterRes1 currentFilterRes = ProjectCompat.getFilter(project);
		mMediaImageList.get(mCurrentImagePage).setFilterRes(currentFilterRes);
	}

	//根据当前页获取Project
	public Project getProject() {
		return ((ImagePageFragment) mPageAdapter.getItem(mCurrentImagePage)).getProject();
	}


	public String getImagePath(int position) {
		return mMediaImageList.get(position).getRegularPath();
	}


	public void getMergeBitmap(int position, ImageMergeCallback mergeCallback) {
		((ImagePageFragment) mPageAdapter.getItem(position)).saveSyncDraft(mMergeMananger.getModuleManager(), mMediaImageList, false);
		mMergeMananger.captureBitmap(mMediaImageList.get(position), position, new ImageMergeMananger.CaptureCallback() {
			@Override
			public void onCaptured(Bitmap bitmap) {
				// The caller may pass no callback, in which case the composed bitmap is dropped.
				if (mergeCallback != null) {
					mergeCallback.onMerged(bitmap);
				}
			}
		});
	}

	//当图片被替换，设置该图片信息
	public void setImagePath(int position, String path) {
		// A replaced image loses its old draft: the empty draft id makes mergeImage skip draft
		// restore, so its stickers, graffiti and mosaic are not merged.
		mMediaImageList.get(position).setPath(path);
		mMediaImageList.get(position).setId(Long.MIN_VALUE);
		mMediaImageList.get(position).setDraftId("");
		mMediaImageList.get(position).setShouldSyncDraft(false);
		mPageAdapter.notifyDataSetChanged();
		notifyPropertyChanged(42);
	}
}
