/*
 * Lets the user fill each segment of a template with local media, then hands the filled template
 * to the cut editor. currentIndex marks the segment the next pick fills. selectedMap links each
 * filled segment to its album item so select counts can be undone. On next, high-resolution picks
 * are transcoded one at a time while the dependency check started in the constructor may still
 * run. dependStage (0 idle, 1 transcoding, 2 transcoding done) lets CutDependListener and
 * onVideoReady agree on which of them finishes.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.BaseMediaSelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.model.HighResFilter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegment;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.video.Mp4VideoTranscoder;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.draft.DraftListener;
import com.taobao.tixel.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CutSelectPresenter extends BaseMediaSelectPresenter implements VideoSegmentCallback, DraftListener {
    /**
     * Package-private so CutDependListener can read it. After construction, only onNextClicked (to
     * 1) and onVideoReady (to 2) change it.
     */
    int dependStage;
    private DependencyChecker dependencyChecker;
    private int currentIndex;
    private DurationTracker durationTracker;
    private int finishedCount;
    /**
     * Queue of segments still to transcode. The head is the one in progress, and onVideoReady
     * removes it.
     */
    private List<SubVideoBean> pendingMedia = new ArrayList<>();
    /**
     * Lets replacing or clearing a segment lower the select count of the album item that filled
     * it.
     */
    private HashMap<SubVideoBean, LocalMediaShowBean> selectedMap = new HashMap<>();
    private TemplateDetailBean templateBean;

    /**
     * With no template, the constructor stops early, leaving the transcoder, duration tracker and
     * dependency checker unset, and checkData() returns false.
     */
    public CutSelectPresenter(final Context context) {
        super(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true));
        this.dependStage = 0;
        this.templateBean = TemplateDraftLoader.loadTemplateBean();
        if (this.templateBean == null) {
            return;
        }
        this.videoProcessor = new Mp4VideoTranscoder(this);
        this.durationTracker = new DurationTracker();
        this.selectedBarPresenter.refresh();
        ProjectParams.setTemplateId(this.templateBean.mTid);
        ProjectParams.setRatioType(this.templateBean.mRatio);
        ProjectParams.setTemplate(3);
        // Starts the check now so it can finish while the user is still picking. Its state is read
        // again after next is pressed.
        this.checkDependencies();
        this.refreshViews();
    }

    /**
     * Clears mFinishedRun, then finishes at once if there is no dependency or the check succeeded.
     * A check still running shows the progress dialog, which is created on first use. A failed
     * check only shows a toast.
     */
    private void finishAfterDependencies(final LoadingDialog2 loadingDialog2) {
        loadingDialog2.dismiss();
        this.templateBean.mFinishedRun = null;
        if (this.dependencyChecker.hasDependency()) {
            if (this.dependencyChecker.isChecking()) {
                if (this.progressDialog == null) {
                    this.progressDialog = new LoadingDialog2(this.mContext, R.string.video_process_hint,
                            dialogInterface -> this.onDependDialogCancel(dialogInterface));
                }
                this.progressDialog.show();
                return;
            }
            if (!this.dependencyChecker.isSucceeded()) {
                ToastUtil.toastShow(this.mContext, R.string.mai_check_dependency_fail);
                return;
            }
        }
        this.finishWithTemplate();
    }

    /**
     * The previous item for this segment, if any, loses one select count (never below zero), and
     * the new item gains one. Both badges are refreshed. The segment then takes the item's path,
     * media type 0 for video or 1 for image, and a start time from DurationTracker.
     */
    private boolean assignMedia(final SubVideoBean subVideoBean, final LocalMediaShowBean localMediaShowBean) {
        final LocalMediaShowBean localMediaShowBean2 = this.selectedMap.get(subVideoBean);
        if (localMediaShowBean2 != null) {
            if (localMediaShowBean2.mSelectCount > 0) {
                --localMediaShowBean2.mSelectCount;
            }
            this.albumPresenter.updateItemAt(localMediaShowBean2, localMediaShowBean2.mSelectCount);
        }
        this.selectedList.add(localMediaShowBean);
        ++localMediaShowBean.mSelectCount;
        this.selectedMap.put(subVideoBean, localMediaShowBean);
        this.albumPresenter.updateItemAt(localMediaShowBean, localMediaShowBean.mSelectCount);
        subVideoBean.mSelectPath = localMediaShowBean.getFilePath();
        subVideoBean.mMediaType = (localMediaShowBean.isVideo() ? 0 : 1);
        subVideoBean.mStartTimeMs = this.durationTracker.computeStartTime(subVideoBean);
        this.segmentPresenter.setData(this.templateBean.mSubVideoList);
        return subVideoBean.mStartTimeMs > 0L;
    }

    /**
     * Uses the same session key that TemplateDraftLoader reads. mContext must be an Activity for
     * the cast.
     */
    final void finishWithTemplate() {
        QPSession.putExtra("template_bean", this.templateBean);
        Navigator.openCutEditDefault(this.mContext);
        ((Activity) this.mContext).finish();
    }

    private void checkDependencies() {
        this.dependencyChecker = new DependencyChecker();
        this.dependencyChecker.startDependencyCheck(this.mContext, this.templateBean.mRequireFilePath, new CutDependListener(this));
    }

    private void refreshViews() {
        this.selectedBarPresenter.onSegmentsChanged(this.templateBean.mSubVideoList);
        this.segmentPresenter.setData(this.templateBean.mSubVideoList);
        this.selectedBarPresenter.refresh();
    }

    private void advanceToNext() {
        ++this.currentIndex;
        this.seekNextUnselected();
    }

    // Moves to the next segment still waiting for media, wrapping around to the start.
    private void seekNextUnselected() {
        // Example with four segments, currentIndex 1, segment 1 filled and segment 2 empty: the
        // loop stops at 2. Only indices up to size-2 are tested here.
        boolean b = false;
        while (this.currentIndex < this.templateBean.mSubVideoList.size() - 1) {
            if (this.isUnselected(this.currentIndex)) {
                b = true;
                break;
            }
            ++this.currentIndex;
        }
        if (!b) {
            // Both loops stop before the last index. If no earlier segment is unselected, the
            // index steps back from the last segment past any fixed segments. An empty list ends
            // at index 0.
            for (this.currentIndex = 0; this.currentIndex < this.templateBean.mSubVideoList.size() - 1; ++this.currentIndex) {
                if (this.isUnselected(this.currentIndex)) {
                    break;
                }
            }
            while (this.currentIndex > 0 && this.templateBean.mSubVideoList.get(this.currentIndex).isFixItem()) {
                --this.currentIndex;
            }
        }
        this.segmentPresenter.selectSegment(this.currentIndex);
    }

    /**
     * Undoes assignMedia for one segment. The album item loses a select count, floored at zero,
     * and leaves both selectedList and the map.
     */
    private void clearSegment(final SubVideoBean subVideoBean) {
        final LocalMediaShowBean localMediaShowBean = this.selectedMap.get(subVideoBean);
        if (localMediaShowBean != null) {
            if (localMediaShowBean.mSelectCount > 0) {
                --localMediaShowBean.mSelectCount;
            }
            this.selectedList.remove(localMediaShowBean);
            this.albumPresenter.updateItemAt(localMediaShowBean, localMediaShowBean.mSelectCount);
            this.selectedMap.remove(subVideoBean);
        }
        // An empty path makes isUnselected() and isNextEnabled() treat the segment as open
        // again.
        subVideoBean.mSelectPath = "";
        this.segmentPresenter.setData(this.templateBean.mSubVideoList);
    }

    private void onDependDialogCancel(final DialogInterface dialogInterface) {
        this.videoProcessor.cancelTranscode();
    }

    private void onProcessDialogCancel(final DialogInterface dialogInterface) {
        this.videoProcessor.cancelTranscode();
    }

    /**
     * Fixed segments never count as unselected, even with an empty path.
     */
    private boolean isUnselected(final int n) {
        return TextUtils.isEmpty(this.templateBean.mSubVideoList.get(n).mSelectPath) && !this.templateBean.mSubVideoList.get(n).isFixItem();
    }

    private SubVideoBean getSubVideo(final int n) {
        if (this.templateBean.mSubVideoList == null || n >= this.templateBean.mSubVideoList.size()) {
            return null;
        }
        return this.templateBean.mSubVideoList.get(n);
    }

    @Override
    public void selectItem(final LocalMediaShowBean localMediaShowBean) {
        this.select(localMediaShowBean);
    }

    @Override
    public void onSegmentClick(final Segment segment) {
        // A fixed segment cannot be edited. After a toast, the index moves to it and advanceToNext
        // picks the next open segment after it.
        if (this.getSubVideo(segment.index) != null && this.getSubVideo(segment.index).isFixItem()) {
            ToastUtils.toastShow(this.mContext, "\u8be5\u7247\u6bb5\u4e0d\u5141\u8bb8\u4fee\u6539\u54e6");
            this.currentIndex = segment.index;
            this.advanceToNext();
        } else if (segment.selected) {
            // A filled segment opens the crop screen with request code 8 and becomes current, so
            // replaceCurrent writes the result back into this slot. Clicks on empty, non-fixed
            // segments do nothing.
            final SubVideoBean subVideo = this.getSubVideo(segment.index);
            if (subVideo != null && !TextUtils.isEmpty(subVideo.mSelectPath)) {
                Navigator.openVideoCrop(this.mContext, subVideo, 8);
                this.currentIndex = segment.index;
            }
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        this.seekNextUnselected();
    }

    @Override
    public int getSelectedCount() {
        return 1;
    }

    @Override
    public boolean canNext() {
        return true;
    }

    @Override
    protected boolean checkData() {
        return this.templateBean != null && this.templateBean.mSubVideoList != null;
    }

    @Override
    public void select(final LocalMediaShowBean localMediaShowBean) {
        // Refuses videos shorter than the current segment's mDurationMs, while images skip the
        // check. Example: a 2500 ms segment is shown as 2.5 in the toast.
        if (localMediaShowBean.isVideo() && localMediaShowBean.getDuration() < this.templateBean.mSubVideoList.get(this.currentIndex).mDurationMs) {
            final String format = new DecimalFormat("0.0").format(this.templateBean.mSubVideoList.get(this.currentIndex).mDurationMs * 1.0 / 1000.0);
            ToastUtils.toastShow(this.mContext, String.format(this.mContext.getResources().getString(R.string.video_min_time), format));
            return;
        }
        this.assignMedia(this.templateBean.mSubVideoList.get(this.currentIndex), localMediaShowBean);
        this.advanceToNext();
        this.selectedBarPresenter.refresh();
    }

    /**
     * Left empty because media is removed per segment in onSegmentDeselected.
     */
    @Override
    protected void deselect(final LocalMediaShowBean localMediaShowBean) {
    }

    @Override
    protected SegmentController createSegmentPresenter() {
        final VideoSegment videoSegment = new VideoSegment(this.mContext, this);
        videoSegment.showCameraEntry();
        return videoSegment;
    }

    /**
     * Enables next only when every non-fixed segment has a path. An empty list passes, while a
     * null list does not.
     */
    @Override
    public boolean isNextEnabled() {
        final List<SubVideoBean> subVideoList = this.templateBean.mSubVideoList;
        if (subVideoList == null) {
            return false;
        }
        for (final SubVideoBean subVideoBean : this.templateBean.mSubVideoList) {
            if (TextUtils.isEmpty(subVideoBean.mSelectPath) && !subVideoBean.isFixItem()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onNextClicked() {
        // A true result from checkMissingFiles stops here. Picks that HighResFilter returns are
        // queued for transcoding.
        if (this.checkMissingFiles()) {
            return;
        }
        this.pendingMedia = HighResFilter.filterSubVideos(this.templateBean.mSubVideoList);
        final ArrayList<SubVideoBean> list = new ArrayList<>();
        if (!this.pendingMedia.isEmpty()) {
            list.clear();
            list.addAll(this.templateBean.mSubVideoList);
        }
        list.removeAll(this.pendingMedia);
        // Only the queue head starts here. Later items start from onVideoReady.
        if (!this.pendingMedia.isEmpty()) {
            this.finishedCount = 0;
            this.videoProcessor.resolveWithoutDuration(this.pendingMedia.get(0).mSelectPath);
            this.progressDialog = new LoadingDialog2(this.mContext, R.string.video_process_hint,
                    dialogInterface -> this.onProcessDialogCancel(dialogInterface));
            this.progressDialog.show();
            this.dependStage = 1;
        }
        else {
            // With nothing to transcode, finishing waits only on the template's resources. When
            // isResBeanInvalid() is true, the runnable is stored in mFinishedRun behind a wait
            // dialog and is not run here.
            final LoadingDialog2 loadingDialog2 = new LoadingDialog2(this.mContext);
            final Runnable finishRunnable = () -> this.finishAfterDependencies(loadingDialog2);
            if (this.templateBean.isResBeanInvalid()) {
                loadingDialog2.show();
                this.templateBean.mFinishedRun = finishRunnable;
            }
            else {
                finishRunnable.run();
            }
        }
    }

    /**
     * Makes the cleared segment current, so the next album pick fills the same slot.
     */
    @Override
    public void onSegmentDeselected(final Segment segment) {
        final Object data = segment.data;
        if (data instanceof SubVideoBean) {
            this.clearSegment((SubVideoBean)data);
            this.currentIndex = segment.index;
        }
        this.selectedBarPresenter.refresh();
    }

    void replaceCurrent(final SubVideoBean subVideoBean) {
        this.templateBean.mSubVideoList.set(this.currentIndex, subVideoBean);
    }

    @Override
    public boolean handleBack(final int n) {
        return this.classifyView.hideFolderIfShown() || super.handleBack(n);
    }

    /**
     * Returns 0 when the list is null or the index is past its end.
     */
    @Override
    public long getMinDurationMs() {
        if (this.templateBean.mSubVideoList != null && this.currentIndex < this.templateBean.mSubVideoList.size()) {
            return this.templateBean.mSubVideoList.get(this.currentIndex).mDurationMs;
        }
        return 0L;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void onProgress(final float n) {
        // Example: with n = 0.5, three pending and none finished, this shows 0.5 / 3 * 100 = 16%.
        this.progressDialog.setText(this.mContext.getString(R.string.video_process_hint) + " " + (int)((n + this.finishedCount) / (this.pendingMedia.size() + this.finishedCount) * 100.0f) + "%");
    }

    /**
     * Reuses the success path with an empty output and -1, so the queue still advances and the
     * matching segment's path becomes empty.
     */
    @Override
    public void onTranscodeFailed(final String s, final String s2) {
        this.onVideoReady(s, "", -1L);
    }

    @Override
    public void onVideoReady(final String s, final String selectPath, final long n) {
        ++this.finishedCount;
        this.pendingMedia.remove(0);
        // Only the first segment whose path equals the source path takes the output path.
        for (final SubVideoBean subVideoBean : this.templateBean.mSubVideoList) {
            if (TextUtils.equals((CharSequence)subVideoBean.mSelectPath, (CharSequence)s)) {
                subVideoBean.mSelectPath = selectPath;
                break;
            }
        }
        if (!this.pendingMedia.isEmpty()) {
            this.videoProcessor.resolveWithoutDuration(this.pendingMedia.get(0).mSelectPath);
        }
        else {
            // Stage 2 is set before the checker is read. If the check is still running,
            // CutDependListener finishes later and the progress dialog stays up meanwhile.
            this.dependStage = 2;
            if (this.dependencyChecker.isChecking()) {
                return;
            }
            if (this.dependencyChecker.isSucceeded() || !this.dependencyChecker.hasDependency()) {
                this.progressDialog.dismiss();
                this.finishWithTemplate();
            }
            else {
                this.progressDialog.dismiss();
                ToastUtil.toastShow(this.mContext, R.string.mai_check_dependency_fail);
            }
        }
    }

    /**
     * This page picks media for a template cut; it offers no one-key template.
     */
    @Override
    public void onTemplateClicked() {
    }
}
