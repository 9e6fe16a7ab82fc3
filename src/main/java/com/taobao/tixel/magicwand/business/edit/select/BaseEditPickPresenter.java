/*
 * Drives the edit picker screen. It owns a TabPickView over a BaseEditPickAdapter and acts as its
 * callback, moving enter and exit scope between page presenters as pages change. The tab action
 * either tracks the album selection or downloads the chosen live stream through a TaskManager task
 * behind a loading dialog that shows progress. PickFetchListener turns a finished file into a
 * media item and opens the editor with its path. On create, posted tasks check for a snapshot
 * draft and offer to reopen it, and activity results are handed to the current page's presenter.
 */
package com.taobao.tixel.magicwand.business.edit.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.SelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.tab.TabPickView;
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener;
import com.taobao.tixel.magicwand.business.select.base.tab.live.LivePresenter;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.network.live.LiveRemoteRangeDownloador;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.edit.draftrecover.DraftRecoverView;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.download.BaseDownloadTask;
import com.taobao.tixel.pimarvel.download.TaskListener;
import com.taobao.tixel.pimarvel.download.TaskManager;
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class BaseEditPickPresenter extends BasePresenter2 implements TabPickView.IViewCallback {

	/**
	 * Page whose presenter is in scope. It also decides where activity results and finished
	 * downloads are routed.
	 */
	private int currentPage = 0;

	/**
	 * Replaced by each showLoading call and still referenced after dismissal, so callers check
	 * isShowing or null before use.
	 */
	private Dialog loadingDialog;
	/**
	 * Media handed to the editor. It is cleared at each tab action and filled only by a finished
	 * live download.
	 */
	private final List<LocalMediaShowBean> mediaList = new ArrayList<>();
	/**
	 * Paths passed to the editor, appended from mediaList in finishWithMedia.
	 */
	private final ArrayList<String> mediaPaths = new ArrayList<>();
	/**
	 * Time the loading dialog was shown. reportLoadingFailure measures loading_duration from it,
	 * so a dialog shown at 1000 and reported at 4500 gives 3500.
	 */
	private long mStartTime;

	/**
	 * Dismissing the loading dialog calls TaskManager.clearListener, the same call onDestroy
	 * makes.
	 */
	private final DialogInterface.OnDismissListener dismissListener = BaseEditPickPresenter::onLoadingDismissed;
	/**
	 * One listener instance is reused for every download started here.
	 */
	private final PickFetchListener fetchListener = new PickFetchListener();

	private BaseEditPickAdapter pickAdapter;
	private TabPickView pickView;

	public BaseEditPickPresenter(Context context) {
		super(context);
		// The adapter and view are built in the constructor with this presenter as their callback,
		// so getView has a view before onCreate.
		pickAdapter = new BaseEditPickAdapter(this);
		pickView = new TabPickView(mContext, pickAdapter, this);
		ProjectParams.setTemplate(1);
		// TaskManager is initialised here, before any tab action can request a task from it.
		TaskManager.getInstance().init(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		checkDraftAndShow();
	}

	private void checkDraftAndShow() {
		// The draft check is posted with key 1 rather than run inline, and the dialog it may show
		// is posted again with key 2.
		ThreadManager.postOnce(1, this::checkSnapShotDraft);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().clearListener();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The old page's presenter leaves scope before currentPage moves and the new one enters
		// after. Pages whose presenter does not exist yet are skipped.
		if (pickAdapter.getPresenter(currentPage) != null) {
			pickAdapter.getPresenter(currentPage).performExitScope();
		}
		currentPage = position;
		if (pickAdapter.getPresenter(currentPage) != null) {
			pickAdapter.getPresenter(currentPage).performEnterScope();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onFirstTabReselected() {
		// Reselecting the first tab toggles the album folder list, but only when page 0 holds a
		// SelectPresenter.
		BasePresenter2 presenter = pickAdapter.getPresenter(0);
		if (presenter instanceof SelectPresenter) {
			((SelectPresenter) presenter).toggleFolderView();
		}
	}

	@Override
	public void onCloseBtnClick() {
		((Activity) mContext).finish();
	}

	@Override
	public void setFooterClickListener(View.OnClickListener listener) {
		// Shows a confirm dialog widened to dimen294Dp whose confirm button runs the given
		// listener; the listener is not kept.
		Dialog dialog = CommonDialogs.createCommonDialog(mContext);
		View dialogContainer = dialog.findViewById( R.id.common_dialog_container );
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
		layoutParams.width = ThemeConstants.dimen294Dp;
		dialogContainer.setLayoutParams(layoutParams);
		CommonDialogs.applyParams(
				dialog,
				DialogButtons.createConfirmDialog(dialog, mContext.getString(R.string.tab_pick_mutex_confirm), listener));
		dialog.show();
	}

	@Override
	public View getView() {
		return pickView;
	}

	@Override
	public boolean canSelectItem(int type) {
		// Returns true as soon as any other page, one whose hashCode differs from type, reports
		// hasNextPage. Each created page presenter is cast to TabStateListener, so every page type
		// must implement it. Pages not created yet are skipped.
		int count = pickAdapter.getCount();
		for (int i = 0; i < count; i++) {
			TabStateListener tabStateListener = ((TabStateListener) pickAdapter.getPresenter(i));
			if (tabStateListener != null
					&& tabStateListener.hashCode() != type
					&& tabStateListener.hasNextPage()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemRemoved(int type) {
		int count = pickAdapter.getCount();
		for (int i = 0; i < count; i++) {
			TabStateListener tabStateListener = ((TabStateListener) pickAdapter.getPresenter(i));
			// When an item is removed from the page whose hashCode equals type, each other created
			// page loads its next page.
			if (tabStateListener != null && tabStateListener.hashCode() != type) {
				tabStateListener.loadNextPage();
			}

		}
	}

	@Override
	public void onTabActionClick(int mHeaderPosition) {
		// The previous choice is discarded before new media is gathered.
		mediaList.clear();
		BasePresenter2 presenter = pickAdapter.getPresenter(mHeaderPosition);
		if (presenter instanceof SelectPresenter) {
			// The album branch sets media source 0 and the live branch sets 1.
			ProjectParams.setMediaFrom(0);
			SelectPresenter selectPresenter = (SelectPresenter) presenter;
			selectPresenter.setFinishOnBack(true);
			// On the album path only tracking happens: mediaList stays empty and finishWithMedia
			// is not called.
			setSpeechEditorMedia(selectPresenter.getSelectedList());
		} else if (presenter instanceof LivePresenter) {
			LivePresenter livePresenter = (LivePresenter) presenter;
			LiveBean bean = livePresenter.getSelectedBean();
			if (bean != null && !TextUtils.isEmpty(bean.videoUrl)) {
				ProjectParams.setMediaFrom(1);
				BaseDownloadTask task;
				// Multiplied by 1000 for tracking, so a bean duration of 12.5 becomes 12500.
				long duration = (long) (bean.duration * 1000.0);
				SpeechEditorTracker.trackSelectVideos(duration, 1L, "[" + duration + "]", "", "");
				// With remote range download on, an existing task for this id is reused, or else a
				// new range downloader is made. This path does not set the listener's begin time.
				if (QinpaiConfig.isShootCutRemoteDownloadEnabled()) {
					showLoading();
					task = TaskManager.getInstance().getTask(bean.id);
					if (task == null) {
						task = new LiveRemoteRangeDownloador(bean.id, bean.videoUrl, 0L, 0L);
					}
					task.setCallback(fetchListener);
					task.start();
				} else {
					// videoType 0 starts the m3u8 fetch and may need transcoding, and 1 starts the
					// mp4 fetch. Any other value only logs and shows no loading dialog.
					if (bean.videoType == 0) {
						// True only for an "hevc" codec name, compared in lower case, on a device
						// without a hardware HEVC decoder. For example, "HEVC" on such a device
						// gives true and a warning toast.
						boolean isNeedTranscode = !TextUtils.isEmpty(bean.codecName)
										&& TextUtils.equals(bean.codecName.toLowerCase(), "hevc")
										&& !VideoUtils.hasHardwareHevcDecoder();
						if (isNeedTranscode) {
							Log.d("BaseEditPickPresenter","live stream is H265, this device is not support, need transcode!");
							ToastUtils.toastShow(mContext, R.string.live_stream_need_transcode_tips);
						}
						showLoading();
						task = TaskManager.getInstance().getOrCreateTask(bean.id, bean.videoUrl, 0, isNeedTranscode);
						task.setCallback(fetchListener);
						fetchListener.setBeginTime(System.currentTimeMillis());
						task.start();
						TLog.loge("PickMedia", "BaseEditPickPresenter", "start m3U8VideoFetcher");
					} else if (bean.videoType == 1) {
						showLoading();
						task = TaskManager.getInstance().getOrCreateTask(bean.id, bean.videoUrl, 1, false);
						task.setCallback(fetchListener);
						fetchListener.setBeginTime(System.currentTimeMillis());
						task.start();
						TLog.loge("PickMedia", "BaseEditPickPresenter", "start mp4Fetcher");
					} else {
						Log.d("BaseEditPickPresenter","live data type not support!");
					}
				}

			} else {
				// Reached when no live item is selected or it has no video URL. No dialog or
				// download starts.
				Log.d("BaseEditPickPresenter","live data is invalid!");
			}
		}
	}

	/**
	 * Copies each chosen item's path into mediaPaths, opens the editor with them, then closes this
	 * screen.
	 */
	private void finishWithMedia() {
		for (LocalMediaShowBean item : mediaList) {
			mediaPaths.add(item.localMediaBean.mediaPath);
		}
		Navigator.openEditorWithPaths(mContext, mediaPaths);
		((Activity) mContext).finish();
	}

	void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Results go to whichever page is current when they arrive.
		BasePresenter2 presenter = pickAdapter.getPresenter(currentPage);
		if (presenter instanceof LivePresenter) {
			((LivePresenter) presenter).onActivityResult(requestCode, resultCode, data);
		} else if (presenter instanceof SelectPresenter) {
			SelectPresenter selectPresenter = (SelectPresenter) presenter;
			// Code 3 returns an edited local item. Code 5 returns a capture, read as a video from
			// record_output_path, or as an image from IMAGE_PATH when that path is empty, with the
			// record duration defaulting to 0.
			if (requestCode == 3) {
				selectPresenter.onLocalMediaChanged((BaseLocalMediaBean) data.getParcelableExtra("media_info"), data.getBooleanExtra("is_select_media", false));
			} else if (requestCode == 5) {
				String filePath = data.getStringExtra("record_output_path");
				long duration = data.getLongExtra("record_video_duration", 0L);
				boolean isVideo = true;
				if (TextUtils.isEmpty(filePath)) {
					filePath = data.getStringExtra("IMAGE_PATH");
					isVideo = false;
				}
				selectPresenter.addMedia(filePath, duration, isVideo);
			}
		}
	}

	private void checkSnapShotDraft() {
		// The recovery dialog is posted only when a snapshot draft exists.
		if (SnapShotDraftManager.INSTANCE.isSnapshotExist()) {
			ThreadManager.postOnce(2, this::showSnapshotDialog);
		}
	}

	private void showSnapshotDialog() {
		DraftRecoverView dialog = new DraftRecoverView(mContext, this::onSnapshotDialogConfirm);
		dialog.show();
	}

	/**
	 * Confirming opens the draft editor on the "snapshot" draft and finishes the picker. It
	 * returns null as the Kotlin callback's Unit result.
	 */
	private Unit onSnapshotDialogConfirm() {
		Navigator.openDraftEdit(mContext, "snapshot");
		((Activity) mContext).finish();
		return null;
	}

	/**
	 * Receives download task callbacks and reads the outer presenter's loading dialog, current
	 * page and mediaList.
	 */
	private final class PickFetchListener implements TaskListener {
		private long mBeginTime;


		@Override
		public void onStart() {

		}

		@Override
		public void onProgress(float progress) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				TextView loadingView = loadingDialog.findViewById(R.id.common_dialog_progress);
				// Progress is treated as a 0 to 1 fraction and truncated to a whole percent, so
				// 0.456 shows "45%".
				loadingView.setText((int) (progress * 100) + "%");
			}
		}

		@Override
		public void onFinish(String moviePath) {
			TLog.loge("PickMedia", "BaseEditPickPresenter", "onSucced");
			// A result that arrives after the activity began finishing is ignored entirely, and
			// the loading dialog is left as it is.
			if (mContext != null && !((Activity) mContext).isFinishing()) {
				boolean isOK = false;
				LiveBean bean = null;
				// The file is accepted only while the live page is still current, a bean is
				// selected and the path exists on disk.
				BasePresenter2 presenter = pickAdapter.getPresenter(currentPage);
				if (presenter instanceof LivePresenter) {
					LivePresenter livePresenter = (LivePresenter) presenter;
					bean = livePresenter.getSelectedBean();
					if (bean != null && !TextUtils.isEmpty(moviePath)) {
						File file = new File(moviePath);
						if (file.exists()) {
							isOK = true;
						}
					}
				}

				// Success goes through the same tracking event with stage 0 and code "0". A
				// missing file reports stage 6 with code "1".
				if (isOK) {
					reportLoadingFailure(0, "0", "");
				} else {
					reportLoadingFailure(6, "1", "file not exist");
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (!isOK) {
					ToastUtils.toastShow(mContext, R.string.live_stream_download_fail);
					return;
				}

				LocalMediaShowBean localMediaShowBean = new LocalMediaShowBean();
				LocalVideoBean localVideoBean = new LocalVideoBean();
				// The download result carries only a path, so the duration is taken from the
				// selected bean and converted to milliseconds.
				localVideoBean.duration = (long) (bean.duration * 1000.0);
				localMediaShowBean.localMediaBean = localVideoBean;
				localMediaShowBean.localMediaBean.mediaPath = moviePath;
				mediaList.add(localMediaShowBean);
				finishWithMedia();
			}

		}

		public void setBeginTime(long beginTime) {
			mBeginTime = beginTime;
		}

		@Override
		public void onError(int type, String msg) {
			TLog.loge("PickMedia", "BaseEditPickPresenter", "onFailed code:" + type + " msg:" + msg);
			// The task's error type becomes the error code, reported at stage 6.
			reportLoadingFailure(6, type + "", msg);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.toastShow(mContext, R.string.live_stream_download_fail);
		}
	}


	private void setSpeechEditorMedia(List<LocalMediaShowBean> list) {
		Map<String, String> videoInfo = SpeechEditorTracker.buildVideoInfo(list);
		SpeechEditorTracker.trackSelectButton(videoInfo);
	}



	private static void onLoadingDismissed(DialogInterface di) {
		TaskManager.getInstance().clearListener();
	}


	/**
	 * Sends a deepeditingloading page exposure with the time elapsed since showLoading and the
	 * given stage, code and message.
	 */
	private void reportLoadingFailure(int stage, String errorCode, String errorMsg) {

		Map<String, String> params = new HashMap<>();
		params.put("loading_duration", String.valueOf(System.currentTimeMillis() - mStartTime));
		params.put("failure_stage", String.valueOf(stage));
		params.put("failure_error_code", errorCode);
		params.put("failure_error_msg", errorMsg);

		TrackUtils.sendPageExposureSimple("deepeditingloading", "", params);
	}

	private void showLoading() {
		// Each call creates a new dialog and overwrites loadingDialog, and restarts the loading
		// timer.
		mStartTime = System.currentTimeMillis();
		loadingDialog = CommonDialogs.createLoadingDialog(mContext, dismissListener);
		loadingDialog.show();
	}

}
