/*
 * Runs a media picker screen: it builds the album grid, footer, folder list and an optional
 * segment strip, and keeps an ordered selection of media beans numbered from 1. Every selection
 * change goes through select or deselect, which renumber the items and push the list to the album,
 * segment and footer views. On next, the paths and durations of all selected items are collected,
 * and the videos that HighResFilter picks are transcoded one at a time, each result starting the
 * next. After the last one, finishWithResult hands the paths and durations back to the calling
 * Activity. onCreate loads the media buckets used by the folder list.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumContainer;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.classify.FolderListener;
import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderPresenter;
import com.taobao.tixel.magicwand.business.select.base.footer.FooterListener;
import com.taobao.tixel.magicwand.business.select.base.footer.SelectFooter;
import com.taobao.tixel.magicwand.business.select.base.model.HighResFilter;
import com.taobao.tixel.magicwand.business.select.base.model.MediaBucketModel;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.video.Mp4VideoTranscoder;
import com.taobao.tixel.magicwand.common.video.TranscodeListener;
import com.taobao.tixel.magicwand.common.video.VideoTranscoder;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public abstract class BaseMediaSelectPresenter extends BasePresenter2
        implements AlbumSelectView.CameraClickListener, FooterListener, AlbumDataSource, FolderListener, SegmentCallback, TranscodeListener {

    /**
     * May be null; init and getDurationLimit both check for null before reading it.
     */
    protected SelectConfig config;

    protected AlbumSelectView albumSelectView;

    protected AlbumContainer albumPresenter;

    protected SelectFooter selectedBarPresenter;

    protected SegmentController segmentPresenter;

    protected LocalVideoFolderPresenter classifyView;

    protected VideoTranscoder videoProcessor;

    /**
     * Bean last opened in a preview by deselectItem; onLocalMediaChanged matches the preview's
     * result against it, and does nothing while it is still null.
     */
    protected LocalMediaShowBean currentBean;

    protected MediaBucketModel mediaModel;

    /**
     * Selection in pick order; the item at index i carries mSelectNo i + 1, a rule that select and
     * deselect both keep.
     */
    protected List<LocalMediaShowBean> selectedList = new ArrayList<>();

    /**
     * 返回的选择结果
     */
    protected final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Parallel to selectedPaths: entry i is the duration of the item whose path is at index i,
     * images included.
     */
    protected final ArrayList<Long> selectedDurations = new ArrayList<>();

    /**
     * 等待处理的视频列表
     */
    private List<LocalMediaShowBean> pendingList = new ArrayList<>();

    /**
     * Transcodes finished in the current run; reset in onNextClicked and used by onProgress to
     * weight overall progress.
     */
    private int processedCount;

    /**
     * Created when the first transcode starts and dismissed in finishWithResult.
     */
    public LoadingDialog2 progressDialog;

    /**
     * The root view must exist before init, because init attaches the child views to it.
     */
    public BaseMediaSelectPresenter(Context context, SelectConfig config) {
        super(context);
        this.config = config;
        albumSelectView = new AlbumSelectView(context, this);
        init();
    }

    /**
     * Unboxes the durations into a long array for the Intent extra, keeping the same order as
     * selectedPaths.
     */
    private long[] toDurationArray() {
        long[] array = new long[selectedDurations.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = selectedDurations.get(i);
        }
        return array;
    }


    private void resetCaches() {
        Navigator.openShootHighRecordRequest(mContext);
    }

    /**
     * Passed to the storage permission request as its callback.
     */
    private void resetCachesDelayed() {
        resetCaches();
    }

    /**
     * Builds the parts in order and only then attaches their views; the segment controller comes
     * from the subclass and may be null, in which case no segment view is attached.
     */
    private void init() {
        videoProcessor = new Mp4VideoTranscoder(this);
        classifyView = new LocalVideoFolderPresenter(mContext, this);
        //view
        albumPresenter = new AlbumContainer(mContext, this);
        selectedBarPresenter = new SelectFooter(mContext, this);
        //segment
        segmentPresenter = createSegmentPresenter();

        //model
        mediaModel = new MediaBucketModel();

        //set to root
        albumSelectView.setContent(albumPresenter.getView(), selectedBarPresenter.getView(), segmentPresenter == null ? null : segmentPresenter.getView(), classifyView.getView());

        // With a null config the camera button and the top bar stay visible.
        if (null != config) {
            if (!config.isShowCamera()) {
                albumSelectView.hideCameraButton();
            }
            if (!config.isShowAlbumTitle()) {
                albumSelectView.hideTopBarAndFolder();
            }
        }
    }


    //================== on transcode=================
    private void onProgressCancel(DialogInterface dialog) {
        // Runs when the user cancels the progress dialog and forwards the cancel to the
        // transcoder.
        videoProcessor.cancelTranscode();
    }

    /**
     * Applies the checked state returned by a preview. For the previewed bean it selects or
     * deselects only when the state differs, so a repeated result does not count twice. Media with
     * any other path is wrapped in a new bean, refreshed in the album and appended.
     */
    public void onLocalMediaChanged(BaseLocalMediaBean localMedia, boolean isChecked) {
        if (currentBean == null) {
            return;
        }
        if (TextUtils.equals(localMedia.mediaPath, currentBean.getFilePath())) {
            if (isChecked) {
                if (currentBean.mSelectCount <= 0) {
                    select(currentBean);
                }
            } else {
                if (currentBean.mSelectCount > 0) {
                    deselect(currentBean);
                }
            }
        } else {
            LocalMediaShowBean bean = new LocalMediaShowBean();
            bean.localMediaBean = localMedia;
            albumPresenter.refreshItem(bean);
            select(bean);
        }
    }


    @Override
    public void selectItem(LocalMediaShowBean bean) {
        // When getSelectedCount reports zero, a bean that is already selected is toggled off, and
        // adding is refused with a toast once selectedList holds 20 items; in every other case the
        // bean is appended.
        if (getSelectedCount() == 0) {
            // 若是取消选择，直接取消，允许
            if (bean.mSelectCount > 0) {
                deselect(bean);
                return;
            }
            if (selectedList.size() >= 20) {
                ToastUtils.toastShowOnce(mContext, String.format(ResourceUtils.getString(R.string.max_select_tips), 20));
                return;
            }
        }
        // 其他情况都允许选择
        select(bean);
    }

    //=============目录选择===============
    @Override
    public void onFolderSelected(MediaBucketBean mediaBucket) {
        albumPresenter.updateCurrentItem(mediaBucket);
    }


    @Override
    public void onSegmentClick(Segment segment) {

    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    @Override
    public boolean canPrev() {
        return true;
    }

    @Override
    public boolean canNext() {
        return false;
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public List<Integer> getTabTitles() {
        // Tab order matters: index 0 is video and index 1 is pictures, the positions
        // onFolderToggled maps to buckets.
        return Arrays.asList(R.string.album_video, R.string.album_picture);
    }

    @Override
    public List<LocalMediaShowBean> getSelectedItems() {
        return selectedList;
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public long getDurationLimit() {
        // Returns the configured minimum in ms, or -1 when config is null or the minimum is not
        // positive; for example 3000 gives 3000 and 0 gives -1.
        return config != null && config.getMinDurationMs() > 0 ? config.getMinDurationMs() : -1;
    }

    @Override
    public void clearSelection() {

    }

    /**
     * 是否还可以选择更多
     */
    @Override
    public boolean canSelectMore() {
        return false;
    }

    /**
     * 选择完成
     */
    @Override
    public void onNextClicked() {
        // If any selected file was deleted, the missing ones are dropped and the user has to
        // confirm again.
        if (checkMissingFiles()) {
            return;
        }
        // Paths for all items are collected before any transcode starts, so onVideoReady can swap
        // each output into its slot by index.
        pendingList = HighResFilter.filterLocalMedia(selectedList);
        selectedPaths.clear();
        selectedDurations.clear();
        for (LocalMediaShowBean item : selectedList) {
            //image也添加进来
            selectedPaths.add(item.localMediaBean.mediaPath);
            selectedDurations.add(item.getDuration());
        }
        if (!pendingList.isEmpty()) {
            processedCount = 0;
            // Starts the first transcode here; the rest are chained from onVideoReady. The cast
            // requires every filtered item to hold a LocalVideoBean.
            LocalMediaShowBean m = pendingList.remove(0);
            videoProcessor.resolve(m.localMediaBean.mediaPath, ((LocalVideoBean) m.localMediaBean).duration);
            progressDialog = new LoadingDialog2(mContext, R.string.video_process_hint, this::onProgressCancel);
            progressDialog.show();
        } else {
            finishWithResult();
        }
    }

    @Override
    public void deselectItem(LocalMediaShowBean bean) {
        // Remembers the bean so onLocalMediaChanged can match the preview's result, then opens the
        // video or image preview with its current checked state.
        this.currentBean = bean;
        if (bean.isVideo()) {
            Navigator.openVideoPreview((Activity) mContext, bean.mSelectCount > 0,
                    (LocalVideoBean) bean.localMediaBean, 3);
        } else {
            Navigator.openImagePreview((Activity) mContext, (LocalImageBean) bean.localMediaBean,
                    bean.mSelectCount > 0, 3);
        }
    }

    /**
     * Adds media that does not come from the album list, such as a capture result, and uses the
     * media path as its thumbnail; an empty path is ignored.
     */
    public void addMedia(String mediaPath, long duration, boolean isVideo) {
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        LocalMediaShowBean bean = new LocalMediaShowBean();
        if (isVideo) {
            LocalVideoBean videoBean = new LocalVideoBean();
            videoBean.duration = duration;
            videoBean.mediaPath = mediaPath;
            videoBean.thumbnailPath = mediaPath;
            bean.localMediaBean = videoBean;
        } else {
            LocalImageBean imageBean = new LocalImageBean();
            imageBean.mediaPath = mediaPath;
            imageBean.thumbnailPath = mediaPath;
            bean.localMediaBean = imageBean;
        }
        albumPresenter.refreshItem(bean);
        select(bean);
    }

    protected abstract SegmentController createSegmentPresenter();

    /**
     * Result code -1 is Activity.RESULT_OK; mContext must be an Activity, and the screen finishes
     * right after.
     */
    protected void finishWithResult() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("paths", selectedPaths);
        intent.putExtra("durations", toDurationArray());
        ((Activity) mContext).setResult(-1, intent);
        ((Activity) mContext).finish();
    }

    public void onCategorySwitch() {
    }

    @Override
    public void onCameraClick() {
        // Passes resetCachesDelayed as the callback, which opens the shoot screen through
        // Navigator.
        PermissionHelper.requestStoragePermission(
                (Activity) mContext, this::resetCachesDelayed);
    }

    /**
     * 是否能下一步
     */
    @Override
    public boolean isNextEnabled() {
        return selectedList.size() > 0;
    }

    public void refreshAlbum() {
        selectedBarPresenter.showTemplateButton();
    }

    /**
     * Returns true when any selected file no longer exists. Missing items are collected first and
     * then deselected, because deselect removes them from selectedList and would break the loop.
     * The remaining items are renumbered, the footer is refreshed and a toast is shown.
     */
    protected boolean checkMissingFiles() {
        List<LocalMediaShowBean> removingList = new ArrayList<>();
        for (LocalMediaShowBean album : selectedList) {
            if (!FileUtils2.isFileExist(album.getFilePath())) {
                removingList.add(album);
            }
        }
        if (!removingList.isEmpty()) {
            for (LocalMediaShowBean m : removingList) {
                deselect(m);
            }
            selectedBarPresenter.onSegmentsChanged(selectedList);
            ToastUtil.toastShow(mContext, mContext.getResources().getString(R.string.file_delete_retry_select));
            return true;
        }
        return false;
    }

    /**
     * 取消选择item，维护numbers
     *
     * @param item
     */
    protected void deselect(LocalMediaShowBean item) {
        // Example: A=1, B=2, C=3; deselecting B sets B to 0, which clears its badge, then C drops
        // to 2 and A stays 1.
        selectedList.remove(item);
        int index = item.mSelectNo;
        item.mSelectNo = 0;
        // Keeps the count from going below zero.
        if (item.mSelectCount > 0) {
            item.mSelectCount--;
        }
        //clear selected, refresh view
        albumPresenter.updateItemAt(item, item.mSelectNo);
        // 重排剩余item的序号
        for (LocalMediaShowBean remainItem : selectedList) {
            if (remainItem.mSelectNo > index) {
                --remainItem.mSelectNo;
                albumPresenter.updateItemAt(remainItem, remainItem.mSelectNo);
            }
        }
        if (segmentPresenter != null) {
            segmentPresenter.setData(selectedList);
        }
        selectedBarPresenter.onSegmentsChanged(selectedList);
    }


    @Override
    public void onSegmentDeselected(Segment segment) {
        if (segment.data instanceof LocalMediaShowBean) {
            LocalMediaShowBean playItem = (LocalMediaShowBean) segment.data;
            deselect(playItem);
        }
    }


    /**
     * The number is the list size after the add, so with two items already picked the new one gets
     * 3. A negative count is reset to 0 before it is incremented.
     */
    public void select(LocalMediaShowBean item) {
        if (item.mSelectCount < 0) {
            item.mSelectCount = 0;
        }
        item.mSelectCount++;
        selectedList.add(item);
        item.mSelectNo = selectedList.size();
        albumPresenter.updateItemAt(item, item.mSelectNo);
        if (segmentPresenter != null) {
            segmentPresenter.setData(selectedList);
        }

        selectedBarPresenter.onSegmentsChanged(selectedList);
    }

    //======================视频处理========================


    /**
     * 视频处理失败
     */
    @Override
    public void onTranscodeFailed(String uri, String message) {
        // A failure is treated as a ready video with no output, so the original path is kept and
        // the chain moves on.
        onVideoReady(uri, "", -1);
    }

    @Override
    public void onVideoReady(String inputPath, String outputDestPath, long duration) {
        // Replaces the first path equal to the input; an empty output leaves the original path in
        // place.
        processedCount++;
        if (!TextUtils.isEmpty(outputDestPath)) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equals(inputPath)) {
                    selectedPaths.set(i, outputDestPath); // replace path.
                    break;
                }
            }
        }
        // Takes the next queued video, or returns the result once the queue is empty.
        if (!pendingList.isEmpty()) {
            LocalMediaShowBean b = pendingList.remove(0);
            videoProcessor.resolve(b.getFilePath(), ((LocalVideoBean) b.localMediaBean).duration);
        } else {
            finishWithResult();
        }
    }

    @Override
    public View getView() {
        return albumSelectView;
    }

    @Override
    public void onFolderToggled(boolean expanded) {
        // Folders are loaded only on expand: tab 0 shows video buckets, tab 1 image buckets, and
        // any other position throws.
        if (expanded) {
            List<MediaBucketBean> buckets;
            int currentPos = albumPresenter.getCurrentPos();
            if (currentPos == 0) {
                buckets = mediaModel.getVideoBuckets();
            } else if (currentPos == 1) {
                buckets = mediaModel.getImageBuckets();
            } else {
                throw new RuntimeException("pos invalid" + currentPos);

            }
            classifyView.setFolders(buckets);
        }
    }

    /**
     * 处理回退,收起目录
     */
    @Override
    public boolean handleBack(int exitCode) {
        // Back first collapses an open folder list and consumes the press.
        if (classifyView.hideFolderIfShown()) {
            return true;
        }
        return super.handleBack(exitCode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads the media buckets that onFolderToggled reads, and starts loading the HighResFilter
        // whitelist in the background.
        mediaModel.init();
        HighResFilter.loadWhiteListAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgress(float progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The formula reads progress as the current file's fraction done, over remaining +
            // done + the current file. Example: 2 pending, 1 done, progress 0.5 gives 1.5 / 4 =
            // 37%.
            int total = pendingList.size();
            float finished = progress + processedCount;
            int per = (int) (finished / (total + processedCount + 1) * 100);
            progressDialog.setText(mContext.getString(R.string.video_process_hint) + " " + per + "%");
        }
    }
}
