/*
 * Runs a template picker in which each slot of templateDetail.mSubVideoList is filled with one
 * album item, and currentIndex marks the slot the next pick fills. Picks go through selectMedia,
 * then bindMedia, then advanceSelection, which moves the cursor to the next empty non-fixed slot;
 * selectedMediaMap remembers each slot's item so selection counts can be released on replace or
 * clear. On next, oversized picks are transcoded one at a time, with pendingBeans as the queue and
 * processedCount driving the progress text. After the last result, resourceState becomes 2 and
 * navigation depends on the resource checker's state. Without oversized picks,
 * checkResourcesThenFinish runs at once, or is parked in templateDetail.mFinishedRun while the
 * template's resource bean is invalid.
 */
package com.taobao.tixel.pibusiness.select.cut;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.maires.IMaiResDependListener;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.transcode.X264TranscodeCache;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pibusiness.select.base.BaseSelectView;
import com.taobao.tixel.pibusiness.select.base.SelectConfig;
import com.taobao.tixel.pibusiness.select.base.model.LargeVideoFilter;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegment;
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.draft.DraftListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitSelectPresenter extends BaseSelectView implements VideoSegmentCallback, DraftListener {

    /**
     * Slots still to transcode, head first; onTranscodeResult drops the head after each result, so
     * size plus processedCount equals the run's total.
     */
    private List<SubVideoBean> pendingBeans = new ArrayList<>();

    /**
     * Lets a replace or clear find the album item a slot held and decrement its mSelectCount.
     */
    private HashMap<SubVideoBean, LocalMediaShowBean> selectedMediaMap = new HashMap<>();


    /**
     * 0 initially, 1 while transcoding, 2 after the last transcode result; ResourceDependListener
     * reacts only in state 2.
     */
    int resourceState = 0;
    // template structure reference
    private TemplateDetailBean templateDetail;

    // utility for duration bookkeeping
    private SegmentDurationTracker durationTracker;

    // route coordination for resource logic
    private CutResourceChecker resourceLoader;

    // Reference index for segment orchestration
    private int currentIndex;


    /**
     * Results received in the current transcode run; reset to 0 when onNextClick starts one.
     */
    private int processedCount;


    public SplitSelectPresenter(Context context) {
        // initialize base container
        super(context, SelectConfig
                .buildDefaultConfig()
                .setShowAlbumTitle(true));

        // Retrieve cut content bean
        this.templateDetail = TemplateBeanLoader.loadTemplateBean();

        // Without a template the constructor stops here, so checkData returns false and the
        // tracker, transcoder and resource checker stay null.
        if (templateDetail == null) {
            return;
        }

        // install transcoding engine
        this.mediaPresenter = new X264TranscodeCache(this);
        // Must exist before any pick, since bindMedia calls it.
        durationTracker = new SegmentDurationTracker();
        selectStatusPresenter.refreshNextButton();
        // configure project-level parameters
        ProjectParams.setTemplateId(templateDetail.mTid);
        ProjectParams.setRatioType(templateDetail.mRatio);
        ProjectParams.setTemplate(3);

        // prepare remote resources
        initResourceLoader();
        // bind segment data
        refreshSegments();
    }

    /**
     * Releases the item the slot held before, binds the new item, copies its path and type (0
     * video, otherwise 1) into the slot and sets its start offset. Returns true when the offset is
     * non-zero, meaning an earlier slot already used the same file; selectMedia ignores the
     * result.
     */
    private boolean bindMedia(SubVideoBean bean, LocalMediaShowBean media) {

        // release the media previously bound to this segment
        LocalMediaShowBean oldMedia = selectedMediaMap.get(bean);
        if (oldMedia != null) {
            // The guard keeps the count from going below zero.
            if (oldMedia.mSelectCount > 0)
                oldMedia.mSelectCount--;
            selectedMedia.remove(oldMedia);
            albumPresenter.addMediaPath(oldMedia, oldMedia.mSelectCount);
        }
        selectedMedia.add(media);

        // Picking the same item for two slots leaves its count at 2, which the album shows via
        // addMediaPath.
        media.mSelectCount++;
        selectedMediaMap.put(bean, media);
        albumPresenter.addMediaPath(media, media.mSelectCount);

        bean.mSelectPath = media.getFilePath();
        bean.mMediaType = media.isVideo() ? 0 : 1;
        // sync time-offset bookkeeping
        bean.mStartTimeMs = durationTracker.resolveStartOffset(bean);
        segmentPresenter.setData(templateDetail.mSubVideoList);
        return bean.mStartTimeMs > 0;
    }

    /**
     * Stores the template, with the paths written by picks and transcodes, under the key
     * TemplateBeanLoader checks first, then opens the editor.
     */
    final void navigateToEdit() {

        // persist template metadata to session
        QPSession.putExtra("template_bean", templateDetail);
        Navigator.openTemplateVideoEdit(mContext, 0);
        publishSelected();
    }


    private void initResourceLoader() {
        resourceLoader = new CutResourceChecker();
        IMaiResDependListener maiResDependListener = new ResourceDependListener(this);
        // The outcome arrives through ResourceDependListener and is also polled via isChecking,
        // isReady and isAvailable.
        resourceLoader.checkDependency2(mContext, templateDetail.mRequireFilePath, maiResDependListener);
    }

    private void refreshSegments() {
        // hydrate segment adapter
        selectStatusPresenter.updateSelection(templateDetail.mSubVideoList);
        // propagate data bindings


        segmentPresenter.setData(templateDetail.mSubVideoList);
    }

    /**
     * When every slot is filled, the cursor stays on the slot just filled; otherwise it steps past
     * that slot before scanning.
     */
    private void advanceSelection() {
        // completion check branch
        if (allSegmentsFilled()) {
            segmentPresenter.selectSegment(currentIndex);
            return;
        }

        // advance cursor
        currentIndex++;

        findNextEmptySegment();
    }

    /**
     * Scans forward from the cursor, then again from 0. Both loops stop below size() - 1, so the
     * last index, stepped back past fixed slots, is where the cursor lands when no earlier empty
     * slot is found. Example: size 4, cursor 2, only slot 0 empty: index 2 is checked, then the
     * wrap finds 0.
     */
    private void findNextEmptySegment() {
        boolean found = false;
        // forward scan loop
        while (currentIndex < templateDetail.mSubVideoList.size() - 1) {
            if (isSegmentEmpty(currentIndex)) {
                found = true;
                break;
            }
            currentIndex++;
        }

        // wrap-around scan attempt
        if (!found) {
            currentIndex = 0;
            while (currentIndex < templateDetail.mSubVideoList.size() - 1) {
                if (isSegmentEmpty(currentIndex)) {
                    break;
                }
                currentIndex++;
            }
            // Runs only after the wrap, so a hit in the forward scan is used as is.
            while (currentIndex > 0 && templateDetail.mSubVideoList.get(currentIndex).isFixItem()) {
                currentIndex--;
            }
        }

        // apply index selection
        segmentPresenter.selectSegment(currentIndex);
    }

    private boolean allSegmentsFilled() {
        // exhaustive validation
        for (int idx = 0; idx < templateDetail.mSubVideoList.size(); idx++) {
            if (isSegmentEmpty(idx)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the interim dialog and clears the parked task. When the checker reports no
     * dependency, it navigates directly; while a check is still running, it shows the shared
     * progress dialog and leaves the outcome to ResourceDependListener; otherwise it navigates
     * only if the resources are ready.
     */
    private void checkResourcesThenFinish(LoadingDialogController progressDialog) {
        progressDialog.dismiss();
        templateDetail.mFinishedRun = null;
        final boolean hasDependency = resourceLoader.isAvailable();
        if(hasDependency) {

            if (resourceLoader.isChecking()) {
                // The parameter shadows the field; this.progressDialog is the shared dialog that
                // ResourceDependListener later dismisses.
                if (this.progressDialog == null) {
                    this.progressDialog = new LoadingDialogController(mContext, AppResources.string.video_process_hint,
                        new ProcessDialogDismissListener(this));
                }
                this.progressDialog.show();
                return;
            }
            if (resourceLoader.isReady()) {
                // success, proceed to editing
            } else {
                ToastUtil.toastShow(mContext, "资源请求失败,请稍后重试");
                return;
            }
        }
        // parameters ready, navigate to editing
        navigateToEdit();
    }

    /**
     * Reverses bindMedia for one slot and blanks its path; durationTracker is left unchanged, so
     * offsets recorded for that file remain.
     */
    private void clearSegment(SubVideoBean subVideoBean) {
        SubVideoBean correspondingBean = subVideoBean;

        LocalMediaShowBean oriBean = selectedMediaMap.get(correspondingBean);
        if (oriBean != null) {
            if (oriBean.mSelectCount > 0) oriBean.mSelectCount--;
            selectedMedia.remove(oriBean);
            albumPresenter.addMediaPath(oriBean, oriBean.mSelectCount);
            selectedMediaMap.remove(correspondingBean);
        }
        subVideoBean.mSelectPath = "";
        segmentPresenter.setData(templateDetail.mSubVideoList);
    }

    /**
     * The parameter shadows the cursor field; a slot is empty when it has no path and is not
     * fixed.
     */
    private boolean isSegmentEmpty(int currentIndex) {
        return TextUtils.isEmpty(templateDetail.mSubVideoList.get(currentIndex).mSelectPath)
            && !templateDetail.mSubVideoList.get(currentIndex).isFixItem();
    }

    /**
     * Returns null for a missing list or an index at or past the end, which lets callers skip
     * stale indices.
     */
    private SubVideoBean getSubVideo(final int indexSubVideo) {
        if (templateDetail.mSubVideoList == null || indexSubVideo >= templateDetail.mSubVideoList.size()) {
            return null;
        }
        return templateDetail.mSubVideoList.get(indexSubVideo);
    }

    /* --- interface hooks --- */

    @Override
    public void insertMedia(int index, LocalMediaShowBean item) {
        // standard pass-through
        selectMedia(item);
    }

    @Override
    public void onSegmentSelected(SegmentItem item) {

        //Special-case handling for immutable fragments
        if(getSubVideo(item.index) != null && getSubVideo(item.index).isFixItem()) {
            ToastUtils.toastShow(mContext, "该片段不允许修改哦");
            currentIndex = item.index;
            advanceSelection();
            return;
        }

        // A second tap on an already selected, filled slot opens cropping with request code 8;
        // replaceSubVideo later writes at currentIndex, so the cursor is set to that slot.
        if (item.selected) {
            SubVideoBean subVideoBean = getSubVideo(item.index);
            if (subVideoBean != null && !TextUtils.isEmpty(subVideoBean.mSelectPath)) {
                Navigator.openVideoCrop(this.mContext, subVideoBean, 8);
                currentIndex = item.index;
                Map<String, String> args = new HashMap<>();
                // Sent in seconds, for example 3500 ms becomes "3.5".
                args.put("segment_duration", String.valueOf(subVideoBean.mDurationMs / 1000f));
                args.put("media_path", subVideoBean.mSelectPath);
                TrackUtils.sendHomeExposure("segment_click", args);
            }
        }

        currentIndex = item.index;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Rescans on every entry, so returning to the page lands on an empty slot when there is
        // one.
        findNextEmptySegment();
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public void onChanged() {
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void onNextClick() {

        // A true result from checkFilesExist ends the click here.
        if (checkFilesExist()) {
            return;
        }

        TrackUtils.sendPageExposureSimple("editingsplitlens", "confirm", null);

        pendingBeans = LargeVideoFilter.filterOversizedSub(templateDetail.mSubVideoList);

        // build integrity list
        ArrayList<SubVideoBean> intactBeans = new ArrayList<>();
        if (!pendingBeans.isEmpty()) {
            // recheck
            intactBeans.clear();
            intactBeans.addAll(templateDetail.mSubVideoList);
        }
        intactBeans.removeAll(pendingBeans);

        // Only the head is started; onTranscodeResult starts each next one, and dismissing this
        // dialog cancels the transcode through HintDialogDismissListener.
        if (!pendingBeans.isEmpty()) {
            processedCount = 0;
            SubVideoBean head = pendingBeans.get(0);
            this.mediaPresenter.transcode(head.mSelectPath);

            // reveal interim ui
            this.progressDialog = new LoadingDialogController(this.mContext, AppResources.string.video_process_hint, new HintDialogDismissListener(this));
            this.progressDialog.show();
            this.resourceState = 1;
        } else {


            // construct interim dialog
            final LoadingDialogController progressDialog = new LoadingDialogController(mContext);

            // defer execution until dialog signals
            Runnable task = () -> checkResourcesThenFinish(progressDialog);
            // While the resource bean is invalid, the task is stored in mFinishedRun instead of
            // run, and the dialog stays shown.
            if (templateDetail.isResBeanInvalid()) {

                progressDialog.show();
                templateDetail.mFinishedRun = task;
            } else {
                task.run();
            }

        }
    }

    @Override
    protected void removeMedia(LocalMediaShowBean media) {
    }

    @Override
    public void onSegmentUnselected(SegmentItem item) {
        Object data = item.data;
        // A non-slot item clears nothing and leaves the cursor as it was, but the button and
        // selection are still refreshed.
        if (data instanceof SubVideoBean) {
            clearSegment((SubVideoBean) data);
            currentIndex = item.index;
        }
        selectStatusPresenter.refreshNextButton();
        segmentPresenter.selectSegment(currentIndex);
    }


    @Override
    public boolean canProceed() {
        // template payload check
        if (templateDetail.mSubVideoList == null) {
            // A null list blocks proceeding; an empty list passes, since the loop finds no empty
            // slot.
            return false;
        }
        // traverse subtasks invariants
        for (SubVideoBean bean : templateDetail.mSubVideoList) {
            if (TextUtils.isEmpty(bean.mSelectPath) && !bean.isFixItem()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected BaseSegmentManager createSegmentPresenter() {
        VideoSegment segmentPresenter = new VideoSegment(mContext, this);
        segmentPresenter.refreshLayout();
        return segmentPresenter;
    }

    @Override
    protected boolean isReselectAllowed() {
        return true;
    }

    @Override
    protected void selectMedia(LocalMediaShowBean item) {
        // sanity checks
        if (item.isVideo() && item.getDuration() < templateDetail.mSubVideoList.get(currentIndex).mDurationMs) {
            DecimalFormat df = new DecimalFormat("0.0");
            String min = df.format(templateDetail.mSubVideoList.get(currentIndex).mDurationMs * 1.0 / 1000);
            ToastUtils.toastShow(mContext, String.format(mContext.getResources().getString(AppResources.string.video_min_time), min));
            return;
        }
        // bind opaque media
        bindMedia(templateDetail.mSubVideoList.get(currentIndex), item);
        // Advance to next task
        advanceSelection();
        // Trigger selection feedback state control
        selectStatusPresenter.refreshNextButton();
    }

    void replaceSubVideo(SubVideoBean bean) {
        // Relies on currentIndex still pointing at the slot sent to cropping by onSegmentSelected.
        templateDetail.mSubVideoList.set(currentIndex, bean);
    }

    @Override
    public void onTranscodeResult(String originPath, String resultPath, String coverResultPath, long videoDuration) {

        // Assumes each result belongs to the queue head; only the first slot whose path matches
        // originPath gets the new path and cover.
        this.processedCount++;
        // 转码完成后更新对应片段的路径和封面
        pendingBeans.remove(0);
        for (SubVideoBean subVideoBean :
            templateDetail.mSubVideoList) {
            if (TextUtils.equals(subVideoBean.mSelectPath, originPath)) {
                subVideoBean.mSelectPath = resultPath;
                subVideoBean.mCoverPath = coverResultPath;
                break;
            }
        }

        if (!pendingBeans.isEmpty()) {

            SubVideoBean next = pendingBeans.get(0);


            this.mediaPresenter.transcode(next.mSelectPath);
        } else {

            // State 2 lets ResourceDependListener finish if the checker is still running; in that
            // case the dialog stays open here.
            this.resourceState = 2;
            // parameters ready, navigate to editing
            if (!resourceLoader.isChecking()) {
                // A needed but unready dependency gets a failure toast; a ready one, or none
                // needed, leads to the editor.
                if (!resourceLoader.isReady() && resourceLoader.isAvailable()) {
                    progressDialog.dismiss();
                    ToastUtil.toastShow(mContext, "请求资源失败，请稍后重试");
                } else {
                    progressDialog.dismiss();
                    navigateToEdit();
                }
            }


        }
    }

    @Override
    protected boolean checkData() {
        return templateDetail != null
            && templateDetail.mSubVideoList != null;
    }


    @Override
    public void onTranscodeError(String sourcePath, String highDef) {
        // An error becomes a result with empty paths, so the slot turns empty again and the queue
        // still advances.
        this.onTranscodeResult(sourcePath, "", "", -1);
    }

    @Override
    public boolean handleBack(int triggerMode) {
        boolean isTaken = true;
        // An expanded classify panel consumes the back press without tracking.
        if (classifyPresenter.collapseIfExpanded()) {
            return isTaken;
        }
        EditTracker.INSTANCE.trackBack(triggerMode == 0 ? "back" : "phone_back", null);
        isTaken = super.handleBack(triggerMode);
        return isTaken;
    }


    /**
     * Example: three oversized picks, one finished, the second halfway: (1 + 0.5) / (2 + 1) =
     * 0.5, shown as 50%.
     */
    @Override
    public void onProgress(float progress) {
        // execute interface callback
        int size = this.pendingBeans.size();
        // size still counts the file being transcoded, so the denominator stays at the run's
        // total.
        int processedCount = this.processedCount;
        this.progressDialog.setText(
            this.mContext.getString(AppResources.string.video_process_hint) + " " + (int) ((((float) processedCount + progress) / ((float) size + (float) processedCount)) * 100.0f) + "%");
    }
}
