/*
 * Drives the speech pick screen: it hosts a two-tab picker, and when the action button is pressed
 * it gathers media from the local selection or by downloading a live recording. Each item then
 * goes through audio extraction and speech recognition while a step dialog shows progress.
 * onTabActionClick resets mediaList, currentIndex and speechResultsByPath and starts the chain,
 * and FetchCallback feeds a downloaded file into the same continueIdentify path. Failures close
 * the step dialog, show a failure dialog and report a state code through reportResult.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.tab.TabPickView;
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener;
import com.taobao.tixel.magicwand.business.select.base.tab.live.LivePresenter;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractParam;
import com.taobao.tixel.magicwand.business.select.speech.extract.AudioExtractor;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.download.BaseDownloadTask;
import com.taobao.tixel.pimarvel.download.TaskListener;
import com.taobao.tixel.pimarvel.download.TaskManager;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechTabPickPresenter extends BasePresenter2
    implements TabPickView.IViewCallback, SpeechRecognizeManager.Listener {

  private static final String TAG = "SpeechPickPresenter";

  /**
   * One listener shared by every download task started here; its begin time is reset before each
   * start.
   */
  private final FetchCallback fetchCallback = new FetchCallback();

  /**
   * Set when the step dialog appears. reportResult and reportDuration measure elapsed time from
   * it, so they expect showPrehandleDialog to have run.
   */
  private long mStartTime;

  /**
   * Page index of the selected tab, kept up to date by onPageSelected; FetchCallback and
   * onActivityResult look up the presenter through it.
   */
  private int currentTab = 0;

  private SpeechTabPickAdapter tabAdapter;
  private TabPickView tabPickView;

  /**
   * Position in mediaList of the item that extractAudio works on; onTabActionClick resets it to 0.
   */
  int currentIndex = 0;

  /**
   * Recognized sources grouped by SpeechSource.mediaId; addResult keeps each list free of equal
   * entries.
   */
  private final Map<String, List<SpeechSource>> speechResultsByPath = new HashMap<>();
  final List<LocalMediaShowBean> mediaList = new ArrayList<>();

  final SpeechRecognizeManager identifier;
  private final AudioExtractor audioExtractor;

  /**
   * Shared runnable built around this presenter; it is run directly at several steps and also
   * posted with a delay by scheduleRecheck.
   */
  final Runnable checkTask = new SpeechCheckRunnable(this);

  PrehandleDialogManager prehandleDialog;
  Dialog loadingDialog;

  public SpeechTabPickPresenter(Context context) {
    super(context);
    tabAdapter = new SpeechTabPickAdapter(this);
    tabPickView = new TabPickView(mContext, tabAdapter, this);
    identifier = new SpeechRecognizeManager(this);
    audioExtractor = new AudioExtractor();
    ProjectParams.setTemplate(5);
    TaskManager.getInstance().init(context);
  }

  /**
   * Steps the pipeline. While currentIndex is inside mediaList it extracts audio for that item;
   * once it is past the end it schedules a recheck when SpeechResultUtils.isAllRecognized is true,
   * and otherwise submits every collected source for recognition.
   */
  private void continueIdentify() {
    checkTask.run();

    if (currentIndex >= mediaList.size()) {
      checkTask.run();
      if (SpeechResultUtils.isAllRecognized(mediaList, speechResultsByPath)) {
        scheduleRecheck();
      } else {
        startBatchIdentify();
      }
    } else {
      extractAudio();
    }
  }

  /**
   * A new mediaId gets a fresh list. An existing one gets the result appended only if no equal
   * entry is already there, so a repeated result is not stored twice.
   */
  final void addResult(SpeechSource result) {
    if (speechResultsByPath.containsKey(result.mediaId)) {
      if (!speechResultsByPath.get(result.mediaId).contains(result)) {
        speechResultsByPath.get(result.mediaId).add(result);
      }
    } else {
      List<SpeechSource> results = new ArrayList<>();
      results.add(result);
      speechResultsByPath.put(result.mediaId, results);
    }
  }

  /**
   * prehandleDialog must already exist, so this is reached only after showPrehandleDialog; the
   * loading dialog is optional and is closed only while it is showing.
   */
  final void dismissDialog() {
    prehandleDialog.dismiss();
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Queues every source across all media with the recognizer, then calls resumePending once after
   * the whole batch is submitted.
   */
  private void startBatchIdentify() {
    for (SpeechSource speech : SpeechResultUtils.flatten(speechResultsByPath)) {
      identifier.submit(speech);
    }
    identifier.resumePending();
  }

  /**
   * Runs the check at once and again after 1000 ms through ThreadUtils.runDelayed.
   */
  private void scheduleRecheck() {
    checkTask.run();
    ThreadUtils.runDelayed(2, checkTask, 1000L);
  }

  /**
   * Sends per-item duration, size in KiB and width|height lists; for example, a 2,097,152-byte
   * 1920x1080 clip adds 2048 and "1920|1080". Nothing is sent for an empty list.
   */
  private void reportMediaInfo() {
    if (mediaList.isEmpty()) {
      return;
    }

    long totalDuration = 0;
    List<Long> durations = new ArrayList<>();
    List<Integer> sizes = new ArrayList<>();
    List<String> resolutions = new ArrayList<>();

    for (LocalMediaShowBean media : mediaList) {
      totalDuration += media.getDuration();
      durations.add(media.getDuration());
      resolutions.add(media.localMediaBean.width + "|" + media.localMediaBean.height);
      sizes.add((int) (media.localMediaBean.size / 1024));
    }

    SpeechEditorTracker.trackSelectVideos(totalDuration, mediaList.size(),
        durations.toString(), sizes.toString(), resolutions.toString());
  }

  /**
   * On cancel, reports the time since the dialog appeared, the total media duration and the item
   * count; this is skipped when no media was gathered.
   */
  private void reportDuration() {
    if (mediaList.isEmpty()) {
      return;
    }

    long totalDuration = 0;
    for (LocalMediaShowBean media : mediaList) {
      totalDuration += media.getDuration();
    }

    SpeechEditorTracker.trackLoadCancel(System.currentTimeMillis() - mStartTime,
        totalDuration, mediaList.size());
  }

  private void reportStart() {
    reportMediaInfo();
    reportFilePath();
  }

  private void reportFilePath() {
    if (!mediaList.isEmpty()) {
      SpeechEditorTracker.trackVideoInfoAsync(mediaList.get(0).getFilePath());
    }
  }

  /**
   * Close-button path of the step dialog: it closes the dialog, stops recognition, detaches the
   * download listeners from TaskManager and then reports the cancel.
   */
  private void onPrehandleCancel() {
    prehandleDialog.dismiss();
    identifier.cancel2();
    TaskManager.getInstance().clearListener();
    reportDuration();
  }

  /**
   * Success path: it records state 0 with code "0" and builds the result list from mediaList and
   * the grouped results. It then opens the speech editor and finishes the host activity, so
   * mContext must be an Activity.
   */
  final void finishWithResults() {
    prehandleDialog.dismiss();

    reportResult(0, "0", "");

    ArrayList<SpeechResultBean> output = SpeechResultUtils.buildResultList(mediaList, speechResultsByPath);
    Navigator.openSpeechEditorMain(mContext, output);
    ((Activity) mContext).finish();
  }

  /**
   * currentIndex must be below mediaList.size(), which continueIdentify checks first; the callback
   * receives both this presenter and the media item.
   */
  final void extractAudio() {
    TLog.loge("PickMedia", TAG, "extraAudio");
    LocalMediaShowBean currentMedia = mediaList.get(currentIndex);

    AudioExtractParam param = SpeechResultUtils.createExtractParam(currentMedia);

    audioExtractor.extract(param, new AudioExtractCallback(this, currentMedia));
  }

  /**
   * Every tracked outcome goes through here with the elapsed time since mStartTime. The states
   * used in this class are 0 on success, 2, 4 and 5 for recognition errors, and 6 for download
   * errors.
   */
  final void reportResult(int state, String errorCode, String message) {
    SpeechEditorTracker.trackLoadFailure(System.currentTimeMillis() - mStartTime, state,
        errorCode, message);
  }

  /**
   * Starts the timing and shows the full-screen step dialog; isLive adds the extra download step.
   */
  private void showPrehandleDialog(boolean isLive) {
    mStartTime = System.currentTimeMillis();
    prehandleDialog = new PrehandleDialogManager();
    prehandleDialog.show((Activity) mContext, () -> onPrehandleCancel(), isLive);
  }

  @Override
  public void onFirstTabReselected() {
    BasePresenter2 presenter = tabAdapter.getPresenter(0);
    if (presenter instanceof SpeechLocalPresenter) {
      SpeechLocalPresenter speechLocalPresenter = (SpeechLocalPresenter) presenter;
      speechLocalPresenter.toggleFolderView();
    }
  }

  /**
   * Stores the recognized text on the source as its sourceName, then starts the delayed recheck
   * once every item is recognized.
   */
  @Override
  public void onFinished(SpeechSource speech, String result) {
    TLog.loge("PickMedia", TAG, "onIdentifySuccess");
    speech.sourceName = result;

    if (SpeechResultUtils.isAllRecognized(mediaList, speechResultsByPath)) {
      scheduleRecheck();
    }
  }

  /**
   * Recognition failure. Both dialogs are closed, and the failure dialog is kept in loadingDialog
   * so that a later dismissDialog can close it. someError values 1, 2 and 3 map to reported states
   * 2, 4 and 5; other values report nothing, and fileId is sent as the tracking message.
   */
  @Override
  public void onResult(int someError, String s, String errorCode, String fileId) {
    TLog.loge("PickMedia", TAG, "onIdentifyFail errorCode:" + errorCode + " errorInfo:" + fileId);
    dismissDialog();
    loadingDialog = StateDialogs.showFailure((Activity) mContext, R.string.video_parse);
    switch (someError) {
      case 1:
        reportResult(2, errorCode, fileId);
        break;
      case 2:
        reportResult(4, errorCode, fileId);
        break;
      case 3:
        reportResult(5, errorCode, fileId);
        break;
      default:
        break;
    }
  }

  /**
   * Shows a 294 dp wide confirmation dialog whose confirm button runs the given listener.
   */
  @Override
  public void setFooterClickListener(View.OnClickListener listener) {
    Dialog dialog = CommonDialogs.createCommonDialog(mContext);
    View view = dialog.findViewById(R.id.common_dialog_container);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    params.width = ThemeConstants.dimen294Dp;
    view.setLayoutParams(params);
    CommonDialogs.applyParams(dialog,
        DialogButtons
            .createConfirmDialog(dialog, mContext.getString(R.string.tab_pick_mutex_confirm),
                listener));
    dialog.show();
  }

  @Override
  public View getView() {
    return tabPickView;
  }

  /**
   * Selection is allowed only while the presenter of some other tab, matched by hashCode, reports
   * hasNextPage. Each created presenter must implement TabStateListener, or the cast fails.
   */
  @Override
  public boolean canSelectItem(int tabViewHashCode) {
    int tabCount = tabAdapter.getCount();
    for (int i = 0; i < tabCount; i++) {
      TabStateListener presenter = (TabStateListener) tabAdapter.getPresenter(i);
      if (presenter != null && presenter.hashCode() != tabViewHashCode) {
        if (presenter.hasNextPage()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * After an item is removed in one tab, every other created tab presenter is told to load its
   * next page.
   */
  @Override
  public void onItemRemoved(int tabViewHashCode) {
    int tabCount = tabAdapter.getCount();
    for (int i = 0; i < tabCount; i++) {
      TabStateListener presenter = (TabStateListener) tabAdapter.getPresenter(i);
      if (presenter == null || presenter.hashCode() == tabViewHashCode) {
        continue;
      }
      presenter.loadNextPage();
    }
  }

  /**
   * Each press starts from empty state. On the local tab the selected items are copied and the
   * pipeline starts at once, and an empty selection returns before any dialog. On the live tab the
   * recording must have a URL; its duration in seconds is tracked in ms, so 12.5 becomes 12500
   * sent as "[12500]". A download task is then started, and FetchCallback continues the pipeline.
   */
  @Override
  public void onTabActionClick(int tabIndex) {
    mediaList.clear();
    currentIndex = 0;
    speechResultsByPath.clear();

    BasePresenter2 currentPresenter = tabAdapter.getPresenter(tabIndex);
    if (currentPresenter instanceof SpeechLocalPresenter) {

      ProjectParams.setMediaFrom(0);
      SpeechLocalPresenter speechLocalPresenter = (SpeechLocalPresenter) currentPresenter;
      mediaList.addAll(speechLocalPresenter.getSelectedList());

      if (mediaList.isEmpty()) {
        Log.d(TAG, "local select item is empty!");
        return;
      }

      showPrehandleDialog(false);
      continueIdentify();
      reportStart();
    } else if (currentPresenter instanceof LivePresenter) {
      LivePresenter livePresenter = (LivePresenter) currentPresenter;
      LiveBean liveBean = livePresenter.getSelectedBean();
      if (liveBean == null || TextUtils.isEmpty(liveBean.videoUrl)) {
        Log.d(TAG, "live data is invalid!");
        return;
      }

      ProjectParams.setMediaFrom(1);

      long duration = (long) (liveBean.duration * 1000.0);
      SpeechEditorTracker
          .trackSelectVideos(duration, 1, "[" + duration + "]", "", "");

      // The codec check ignores case; needTranscode is passed to the task, and a toast warns the
      // user before the step dialog opens.
      if (liveBean.videoType == 0) {// m3u8，HEVC 不支持时需要转码
        boolean needTranscode = false;
        if (!TextUtils.isEmpty(liveBean.codecName)
            && TextUtils.equals(liveBean.codecName.toLowerCase(), "hevc")
            && !VideoUtils.hasHardwareHevcDecoder()) {
          Log.d(TAG, "live stream is H265, this device is not support, need transcode!");
          needTranscode = true;
          ToastUtils.toastShow(mContext, R.string.live_stream_need_transcode_tips);
        }

        showPrehandleDialog(true);

        // The shared callback is attached and its begin time reset before the task starts.
        BaseDownloadTask mTask = TaskManager.getInstance()
            .getOrCreateTask(liveBean.id,
                liveBean.videoUrl, 0, needTranscode);
        mTask.setCallback(fetchCallback);
        fetchCallback.setBeginTime(System.currentTimeMillis());
        mTask.start();

        TLog.loge("PickMedia", TAG, "start m3U8VideoFetcher");
      } else if (liveBean.videoType == 1) {// mp4，就下载到本地
        showPrehandleDialog(true);

        BaseDownloadTask mTask = TaskManager.getInstance()
            .getOrCreateTask(liveBean.id,
                liveBean.videoUrl, 1, false);
        mTask.setCallback(fetchCallback);
        fetchCallback.setBeginTime(System.currentTimeMillis());
        mTask.start();

        TLog.loge("PickMedia", TAG, "start mp4Fetcher");
      } else {
        Log.d(TAG, "live data type not support!");
      }
    }
  }

  /**
   * Forwarded only while the current tab holds the live presenter.
   */
  void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    BasePresenter2 currentPresenter = tabAdapter.getPresenter(currentTab);
    if (currentPresenter instanceof LivePresenter) {
      ((LivePresenter) currentPresenter).onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCloseBtnClick() {
    ((Activity) mContext).finish();
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detaches the download listeners when the presenter is destroyed.
    TaskManager.getInstance().clearListener();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Leaves the scope of the old tab's presenter before entering the new one; either side is
   * skipped while that presenter is not created.
   */
  @Override
  public void onPageSelected(int position) {
    if (tabAdapter.getPresenter(currentTab) != null) {
      tabAdapter.getPresenter(currentTab).performExitScope();
    }
    currentTab = position;
    if (tabAdapter.getPresenter(currentTab) != null) {
      tabAdapter.getPresenter(currentTab).performEnterScope();
    }
  }

  /**
   * Receives download events for a live recording and reaches the presenter's dialogs and media
   * state through the enclosing instance.
   */
  private final class FetchCallback implements TaskListener {

    private long mBeginTime;

    /**
     * Download failure: it closes the dialogs, shows the download failure dialog and reports state
     * 6 with the task's code.
     */
    @Override
    public void onError(int errorCode, String message) {
      TLog.loge("PickMedia", TAG, "onFailed code:" + errorCode + " msg:" + message);
      dismissDialog();
      loadingDialog = StateDialogs.showFailure((Activity) mContext, R.string.download_extra_fail_hint);
      reportResult(6, String.valueOf(errorCode), message);
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onStart() {
    }

    public void setBeginTime(long beginTime) {
      this.mBeginTime = beginTime;
    }

    /**
     * The file joins the pipeline only if the current tab is still the live tab with a selection
     * and the path names an existing file; otherwise it is reported as state 6 with code "1". On
     * success one media item is built with its duration from VideoRetrieveUtil divided by 1000, so
     * 65000 becomes 65. continueIdentify then processes it at currentIndex.
     */
    @Override
    public void onFinish(String filePath) {
      TLog.loge("PickMedia", TAG, "onSucced");

      BasePresenter2 currentPresenter = tabAdapter.getPresenter(currentTab);
      boolean status = currentPresenter instanceof LivePresenter
          && ((LivePresenter) currentPresenter).getSelectedBean() != null
          && !TextUtils.isEmpty(filePath)
          && new File(filePath).exists();
      if (status) {
        checkTask.run();

        LocalMediaShowBean mediaShowBean = new LocalMediaShowBean();
        LocalVideoBean localMediaBean = new LocalVideoBean();
        localMediaBean.duration = VideoRetrieveUtil.getVideoDuration(filePath) / 1000;
        mediaShowBean.localMediaBean = localMediaBean;

        mediaShowBean.localMediaBean.mediaPath = filePath;
        mediaList.add(mediaShowBean);

        continueIdentify();
      } else {
        dismissDialog();
        loadingDialog = StateDialogs.showFailure((Activity) mContext, R.string.download_extra_fail_hint);
        reportResult(6, "1", "file not exist");
      }
    }
  }
}
