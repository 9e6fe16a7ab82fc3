/*
 * Drives a local album picker: it builds the album tabs, folder list, selection bar and optional
 * segment strip, keeps the ordered list of chosen items, and returns the result to its host.
 * Picking an item (insertMedia, or syncSelection after a preview) goes through selectMedia, and
 * removing one goes through removeMedia; both renumber the items and push the new list to every
 * sub-view. On next, missing files are dropped and oversized videos are transcoded one at a time
 * through the transcode cache, each result or error starting the next job. When the queue is
 * empty, finishSelect hands the beans to the album callback or sets the Activity result and
 * finishes it.
 */
package com.taobao.tixel.pibusiness.select.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.startup.ImageLoaderInitializer;
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.transcode.TranscodeCache;
import com.taobao.tixel.pibusiness.common.transcode.TranscodeListener;
import com.taobao.tixel.pibusiness.common.transcode.X264TranscodeCache;
import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pibusiness.publish.PublishHelper;
import com.taobao.tixel.pibusiness.select.base.album.AlbumDataCallback;
import com.taobao.tixel.pibusiness.select.base.album.AlbumDataSource;
import com.taobao.tixel.pibusiness.select.base.album.AlbumTabController;
import com.taobao.tixel.pibusiness.select.base.classify.FolderSelectListener;
import com.taobao.tixel.pibusiness.select.base.classify.LocalVideoFolderController;
import com.taobao.tixel.pibusiness.select.base.model.LargeVideoFilter;
import com.taobao.tixel.pibusiness.select.base.model.LocalMediaRepository;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;
import com.taobao.tixel.pibusiness.select.base.selectstatus.PublishSelectPresenter;
import com.taobao.tixel.pibusiness.select.base.selectstatus.SelectStatusCallback;
import com.taobao.tixel.pibusiness.select.base.selectstatus.SelectStatusView;
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class BaseSelectView extends BasePresenter2
        implements TranscodeListener,
                   AlbumSelectView.CloseListener,
                   AlbumDataSource,
                   FolderSelectListener,
                   SegmentListener,
                   SelectStatusCallback {

    /**
     * Shown only while videos are transcoding; its dismiss listener cancels the running transcode.
     */
    public LoadingDialogController progressDialog;
    protected SelectConfig config;
    protected AlbumSelectView albumSelectView;
    protected SelectStatusView selectStatusPresenter;
    protected LocalVideoFolderController classifyPresenter;
    public TranscodeCache mediaPresenter;
    protected BaseSegmentManager segmentPresenter;
    protected LocalMediaRepository dataModel;
    protected AlbumTabController albumPresenter;
    /**
     * Chosen items in pick order; each item's mSelectNo is its 1-based index in this list, kept in
     * step by selectMedia and removeMedia.
     */
    protected List<LocalMediaShowBean> selectedMedia = new ArrayList<>();
    protected List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Snapshot of the chosen beans taken in onNextClick; paths of transcoded videos are replaced
     * in place before finishSelect reports them.
     */
    protected final ArrayList<BaseLocalMediaBean> selectedBeans = new ArrayList<>();
    /**
     * Filled in the same loop as selectedBeans, so index i of both lists refers to the same item.
     */
    protected final ArrayList<Long> selectedDurations = new ArrayList<>();
    private PublishSelectPresenter publishStatusPresenter;
    protected LocalMediaShowBean currentMedia;
    private LinearLayout bottomLayout;
    /**
     * Number of transcode jobs finished since the last next click, failed ones included; feeds the
     * progress percentage.
     */
    private int processedCount;
    /**
     * Queue of oversized videos still waiting; the head is removed when its transcode starts, so
     * the running job is never in it.
     */
    private List<LocalMediaShowBean> pendingVideos = new ArrayList<>();
    /**
     * When set, selection changes and the final list go to this callback instead of the Activity
     * result.
     */
    private AlbumDataCallback albumCallback;

    public BaseSelectView(Context context, SelectConfig config) {
        this(context, config, null);
    }

    public BaseSelectView(Context context, SelectConfig config, FrameLayout layout) {
        super(context);
        // The image loader is set up before any view that shows thumbnails is built.
        new ImageLoaderInitializer().init(context);
        this.config = config;
        albumSelectView = new AlbumSelectView(context, this);
        // Must run after config is stored, because building the bottom bar reads config.
        initViews(layout);
    }


    /**
     * Unboxes selectedDurations into the primitive array put in the result Intent.
     */
    private long[] getDurationArray() {
        final long[] durationsInMilliSeconds = new long[this.selectedDurations.size()];
        for (int i = 0; i < durationsInMilliSeconds.length; i++) {
            durationsInMilliSeconds[i] = this.selectedDurations.get(i);
        }
        return durationsInMilliSeconds;
    }

    private void resetModel() {
        dataModel.init();
        LargeVideoFilter.loadDeviceRules();
    }


    /**
     * Called once per finished job, whether it succeeded or failed. A non-empty final path
     * replaces the path of the first bean still holding the initial path; an error passes an empty
     * path, so that bean keeps its original file. Then the next queued video starts, or
     * finishSelect runs once the queue is empty, which chains all jobs strictly one after another.
     */
    private void onVideoProcessed(String initialPath, String finalPath) {
        this.processedCount++;
        if (!TextUtils.isEmpty(finalPath)) {
            for (int i = 0; i < selectedBeans.size(); i++) {
                if (TextUtils.equals(selectedBeans.get(i).mediaPath, initialPath)) {
                    selectedBeans.get(i).mediaPath = finalPath;
                    break;
                }
            }
        }
        if (!pendingVideos.isEmpty()) {
            LocalMediaShowBean video = pendingVideos.remove(0);
            mediaPresenter.transcodeWithDuration(video.getFilePath(), ((LocalVideoBean) video.localMediaBean).duration);
        } else {
            finishSelect();
        }
    }

    /**
     * Falls back to 9 when no config is given.
     */
    private int getMaxSelectCount() {
        return config != null ? config.getMaxSelectCount() : 9;
    }


    /**
     * Builds the sub-controllers and the bottom bar. The bar holds the status view, the segment
     * strip and an optional publish status, and it exists only when createSegmentPresenter returns
     * non-null. With a host layout the bar is pinned to that layout's bottom; otherwise the album
     * view places it.
     */
    private void initViews(FrameLayout layout) {
        mediaPresenter = new X264TranscodeCache(this);
        classifyPresenter = new LocalVideoFolderController(mContext, this);
        albumPresenter = new AlbumTabController(mContext, this);
        selectStatusPresenter = new SelectStatusView(mContext, this);
        segmentPresenter = createSegmentPresenter();
        publishStatusPresenter = createPublishStatusPresenter();
        dataModel = new LocalMediaRepository();
        LinearLayout bottomParent = null;
        if (segmentPresenter != null) {
            bottomParent = new LinearLayout(mContext);
            bottomParent.setClickable(true);
            bottomParent.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
            statusParams.bottomMargin = UiStyles.dimen10dp;
            bottomParent.addView(selectStatusPresenter.getView(), statusParams);
            LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(-1, -2);
            bottomParent.addView(segmentPresenter.getView(), segmentParams);
            bottomParent.setBackgroundColor(UiStyles.colorHex1C1C1C);
            bottomLayout = bottomParent;
            // Starts hidden because nothing is selected yet; selectMedia and removeMedia toggle it
            // afterwards.
            if (config.isHideWhenSelectEmpty()) {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        if (publishStatusPresenter != null && bottomLayout != null) {
            bottomLayout.addView(publishStatusPresenter.getView());
        }

        if (null != layout) {
            albumSelectView.setupViews(albumPresenter.getView(), null, classifyPresenter.getView());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.BOTTOM;
            layout.addView(bottomParent, params);
        } else {
            albumSelectView.setupViews(albumPresenter.getView(), bottomParent, classifyPresenter.getView());
        }
        /**
         * support hide album title
         */
        if (null != config && !config.isShowAlbumTitle()) {
            albumSelectView.hideAlbumTitle();
        }
    }

    /**
     * Subclasses supply the segment strip; returning null leaves out the whole bottom bar.
     */
    protected abstract BaseSegmentManager createSegmentPresenter();

    @Override
    public void insertMedia(int position, LocalMediaShowBean media) {
        // An item below the minimum resolution is rejected with a toast before any selection
        // change.
        if (media != null && checkResolution(media.localMediaBean)) {
            return;
        }
        // Limits apply only when getMediaCount returns 3, which is image-only mode; otherwise the
        // item is always added. In that mode, tapping an already chosen item deselects it. An
        // all-image selection is capped at getMaxSelectCount and any other at 20. Example: with a
        // max of 9 and nine images chosen, a tenth image gets the photo toast and nothing changes.
        if (getMediaCount() == 0 || getMediaCount() == 3) {
            if (media.mSelectCount > 0) {
                removeMedia(media);
            } else if (selectedMedia.size() >= getMaxSelectCount() && (allImages() && !media.isVideo())) {
                ToastUtils.toastShowOnce(mContext, String.format(ResourceUtils.getString(AppResources.StringRes2.max_photo_select_tips), getMaxSelectCount()));
                return;
            } else if (selectedMedia.size() >= 20) {
                ToastUtils.toastShowOnce(mContext, String.format(ResourceUtils.getString(AppResources.StringRes2.max_video_select_tips), 20));
                return;
            } else {
                selectedIndexes.add(position);
                selectMedia(media);
            }
        } else {
            selectedIndexes.add(position);
            selectMedia(media);
        }
        if (null != selectStatusPresenter) {
            selectStatusPresenter.refreshNextButton();
        }
    }

    @Override
    public void addMedia(LocalMediaShowBean media) {
        // Remembered so that syncSelection can match the preview's answer to this item.
        this.currentMedia = media;
        if (media.isVideo()) {
            // The preview is told whether the item is already chosen so it can show that state.
            final boolean sec = media.mSelectCount > 0;
            Navigator.openVideoPreview((Activity) mContext, sec, (LocalVideoBean) media.localMediaBean, 3);
        } else {
            final boolean selected = media.mSelectCount > 0;
            Navigator.openImagePreview((Activity) mContext, (LocalImageBean) media.localMediaBean, selected, 3);
        }
        if (media.localMediaBean != null) {
            EditTracker.INSTANCE.trackPreviewItem(media.isVideo() ? "video" : "article", media.getFilePath(), media.getDuration(), media.localMediaBean.size, media.localMediaBean.width, media.localMediaBean.height);
        }

    }

    @Override
    public void onItemSelected(MediaFolder folder) {
        albumPresenter.updateSelection(folder);
    }

    @Override
    public void onSegmentSelected(SegmentItem item) {
    }

    /**
     * Syncs the selection state of a media item coming back from the preview page.
     *
     * @return false if there is no current media or the media fails the resolution check, true otherwise
     */
    public boolean syncSelection(BaseLocalMediaBean media, boolean selected) {
        if (currentMedia == null) {
            return false;
        }
        if (checkResolution(media)) {
            return false;
        }
        if (TextUtils.equals(media.mediaPath, currentMedia.getFilePath())) {
            //just pick the current file
            if (selected) {
                // An already chosen item is added again only when a subclass allows reselection;
                // by default it is left as is, so it is not listed twice.
                if (currentMedia.mSelectCount <= 0 || isReselectAllowed()) {
                    selectMedia(currentMedia);
                }
            } else {
                if (currentMedia.mSelectCount > 0) {
                    removeMedia(currentMedia);
                }
            }
        } else {
            // another file: wrap it in a new show bean, update the album and select it
            LocalMediaShowBean target = new LocalMediaShowBean();
            target.localMediaBean = media;
            albumPresenter.updateMedia(target);
            selectMedia(target);
        }

        return true;

    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (albumPresenter != null) {
            albumPresenter.onEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (albumPresenter != null) {
            albumPresenter.onExitScope();
        }
    }

    @Override
    public boolean hasPrevious() {
        return true;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public void onClose() {
        ((Activity) mContext).finish();
        EditTracker.INSTANCE.trackBack("album_back", null);
    }

    /**
     * Returns 3 in image-only mode (media type 1) and 2 otherwise; insertMedia uses the 3 to
     * switch on its limits.
     */
    @Override
    public int getMediaCount() {
        if (null != config && 1 == config.getMediaType()) {
            return 3;
        }
        return 2;
    }

    /**
     * Media type 0 shows only the video tab and 1 only the picture tab; no config or any other
     * type shows both.
     */
    @Override
    public List<Integer> getTabIds() {
        if (config != null) {
            if (config.getMediaType() == 0) {
                return Collections.singletonList(AppResources.StringRes2.album_video);
            } else if (config.getMediaType() == 1) {
                return Collections.singletonList(AppResources.StringRes2.album_picture);
            }
        }
        return Arrays.asList(AppResources.StringRes2.album_video, AppResources.StringRes2.album_picture);
    }

    /**
     * Returns the live selection list itself, so callers see later changes.
     */
    @Override
    public List<LocalMediaShowBean> getMediaList() {
        return this.selectedMedia;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    /**
     * Passes on the configured minimum duration when it is positive, else -1.
     */
    @Override
    public long getLastLoadTime() {
        return config != null && config.getMinDurationMs() > 0 ? config.getMinDurationMs() : -1;
    }

    @Override
    public void reloadMedia() {
    }

    /**
     * Order matters: missing files are dropped first, so neither the snapshot nor the transcode
     * queue holds them. The snapshot lists are rebuilt from scratch on each click. If any video is
     * oversized, the first one starts and the dialog shows, and finishSelect waits for the last
     * transcode callback.
     */
    @Override
    public void onNextClick() {
        if (checkFilesExist()) {
            return;
        }
        selectedBeans.clear();
        selectedDurations.clear();
        pendingVideos = LargeVideoFilter.filterOversizedLocal(selectedMedia);
        for (LocalMediaShowBean bean : selectedMedia) {
            selectedBeans.add(bean.localMediaBean);
            selectedDurations.add(bean.getDuration());
        }
        if (!pendingVideos.isEmpty()) {
            // Reset so progress starts at zero for this batch.
            this.processedCount = 0;
            LocalMediaShowBean video = pendingVideos.remove(0);
            mediaPresenter.transcodeWithDuration(video.localMediaBean.mediaPath, (((LocalVideoBean) video.localMediaBean).duration));
            progressDialog = new LoadingDialogController(mContext, AppResources.StringRes2.video_process_hint, new DismissListener(this));
            progressDialog.show();
        } else {
            finishSelect();
        }
    }


    /**
     * Example: with A=1, B=2 and C=3 chosen, removing B sets B to 0 and renumbers C to 2, and each
     * changed number is sent to the album. mSelectCount is never lowered below zero here.
     */
    protected void removeMedia(LocalMediaShowBean showBean) {
        this.selectedMedia.remove(showBean);
        final int selectNo = showBean.mSelectNo;
        showBean.mSelectNo = 0;
        if (showBean.mSelectCount > 0) {
            showBean.mSelectCount--;
        }
        albumPresenter.addMediaPath(showBean, showBean.mSelectNo);
        for (LocalMediaShowBean leftShowBean : selectedMedia) {
            if (leftShowBean.mSelectNo > selectNo) {
                --leftShowBean.mSelectNo;
                albumPresenter.addMediaPath(leftShowBean, leftShowBean.mSelectNo);
            }
        }
        if (segmentPresenter != null) {
            segmentPresenter.setData(selectedMedia);
        }
        if (publishStatusPresenter != null) {
            // Publishing is enabled when every chosen item is an image or exactly one item is
            // chosen.
            publishStatusPresenter.setPublishEnable(allImages() || (selectedMedia.size() == 1 ? true : false));
        }
        selectStatusPresenter.updateSelection(selectedMedia);
        // With hide-when-empty on, the bar disappears once the last item is removed.
        if (bottomLayout != null && config.isHideWhenSelectEmpty()) {
            bottomLayout.setVisibility(selectedMedia.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (albumCallback != null) {
            albumCallback.onShowBeansChanged(selectedMedia);
        }
    }


    @Override
    public void onSegmentUnselected(SegmentItem item) {
        Object segmentObject = item.data;
        if (segmentObject instanceof LocalMediaShowBean) {
            LocalMediaShowBean showBean = (LocalMediaShowBean) segmentObject;
            removeMedia(showBean);
        }
    }

    /**
     * Returns true when the item is below the minimum resolution, after showing a toast with its
     * size and sending a tracking event; callers treat true as a rejection.
     */
    protected boolean checkResolution(BaseLocalMediaBean media) {
        if (media != null && MediaLimitChecker.isBelowMinResolution(media)) {
            ToastUtils.showStyledToast(mContext, "平台要求内容分辨率不低于720p*720p\n本内容分辨率为" + media.width + "*" + media.height, 1);
            Map<String, String> param = new HashMap<>();
            param.put("media_path", media.mediaPath);
            param.put("media_width", String.valueOf(media.width));
            param.put("media_height", String.valueOf(media.height));
            EditTracker.INSTANCE.trackItemInvalid("resolution", param);
            return true;
        }
        return false;
    }

    /**
     * Durations in the result come from selection time, while paths may point to transcoded files.
     * Without a callback, the result Intent carries parallel "paths" and "durations" arrays and
     * the Activity closes.
     */
    protected void finishSelect() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (albumCallback != null) {
            albumCallback.onMediaListLoaded(selectedBeans);
        } else {
            final ArrayList<String> paths = new ArrayList<>(selectedBeans.size());
            for (BaseLocalMediaBean bean : selectedBeans) {
                paths.add(bean.mediaPath);
            }
            Intent intent = new Intent();
            intent.putExtra("paths", paths);
            intent.putExtra("durations", getDurationArray());
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    @Override
    public boolean canProceed() {
        return this.selectedMedia.size() > 0;
    }

    /**
     * 检测文件的完整信,如果文件不存在，从选中列表中移除,更新界面
     *
     * @return true:存在不完整的文件，false:所有文件均完整
     */
    protected boolean checkFilesExist() {
        // Removals are collected first because removeMedia changes selectedMedia, which this loop
        // is iterating.
        List<LocalMediaShowBean> removeMedias = new ArrayList<>();
        for (LocalMediaShowBean media : selectedMedia) {
            if (!FileUtil2.isFileExist(media.getFilePath())) {
                removeMedias.add(media);
            }
        }

        if (!removeMedias.isEmpty()) {
            for (LocalMediaShowBean media : removeMedias) {
                removeMedia(media);
            }
            selectStatusPresenter.updateSelection(selectedMedia);
            ToastUtil.toastShow(mContext, mContext.getResources().getString(AppResources.StringRes2.file_delete_retry_select));
            // A true return makes onNextClick stop, so the user must press next again with the
            // trimmed list.
            return true;
        } else {
            return false;
        }
    }

    public PublishSelectPresenter createPublishStatusPresenter() {
        return null;
    }

    @Override
    public void onEditClick() {

    }


    @Override
    public void refresh() {
        resetModel();
    }

    /**
     * Subclasses may return true to let a preview add an item that is already chosen.
     */
    protected boolean isReselectAllowed() {
        return false;
    }

    /**
     * 标记当前选中的都是图片
     * return true: 全是图片，false: 包含视频
     */
    protected boolean allImages() {
        // An empty selection counts as all images; any bean whose type is not 1 ends the check
        // with false.
        for (LocalMediaShowBean bean : selectedMedia) {
            if (bean.localMediaBean.type != 1) {
                return false;
            }
        }
        return true;
    }

    public void showBottomLayout() {
        if (null != bottomLayout) {
            // Shown only when at least one item is chosen.
            if (canProceed()) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBottomLayout() {
        if (null != bottomLayout) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void showEditButton() {
        selectStatusPresenter.showEditButton();
    }

    /**
     * pass the selected file paths to PublishHelper
     */
    protected void publishSelected() {
        List<String> publishFilePaths = new ArrayList<>();
        for (LocalMediaShowBean bean : selectedMedia) {
            publishFilePaths.add(bean.getFilePath());
        }
        PublishHelper.putPublishFilePaths(publishFilePaths);
    }

    protected void selectMedia(LocalMediaShowBean showBean) {
        // A negative count is clamped to 0 before the increment, so the item ends with at least 1.
        if (showBean.mSelectCount < 0) {
            showBean.mSelectCount = 0;
        }
        showBean.mSelectCount++;

        selectedMedia.add(showBean);
        // Numbering is 1-based: the first item chosen gets 1.
        showBean.mSelectNo = selectedMedia.size();
        albumPresenter.addMediaPath(showBean, showBean.mSelectNo);

        if (segmentPresenter != null) {
            segmentPresenter.setData(selectedMedia);
        }
        if (publishStatusPresenter != null) {
            publishStatusPresenter.setPublishEnable(allImages() || selectedMedia.size() == 1);
        }
        selectStatusPresenter.updateSelection(selectedMedia);
        if (null != bottomLayout && config.isHideWhenSelectEmpty()) {
            bottomLayout.setVisibility(selectedMedia.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (albumCallback != null) {
            albumCallback.onShowBeansChanged(selectedMedia);
        }
    }

    /**
     * Both success and error go through onVideoProcessed, so the queue always advances.
     */
    @Override
    public void onTranscodeResult(String initialPath, String finalPath, String tag, long durationMilliseconds) {
        onVideoProcessed(initialPath, finalPath);
    }

    /**
     * The empty final path keeps the original file for this item.
     */
    @Override
    public void onTranscodeError(String path, String errMsg) {
        onVideoProcessed(path, "");
    }


    /**
     * Defaults to 2 when there is no config.
     */
    @Override
    public int getMediaType() {
        return config != null ? config.getMediaType() : 2;
    }

    @Override
    public View getView() {
        return albumSelectView;
    }

    /**
     * Only expanding refreshes the folder list. Tab 0 lists all media and tab 1 lists folders; any
     * other position throws.
     */
    @Override
    public void onExpandedChanged(boolean expanded) {
        if (expanded) {
            int pos = albumPresenter.getCurrentPos();
            List<MediaFolder> folders;
            if (pos == 0) {
                folders = dataModel.getAllMedia();
            } else if (pos == 1) {
                folders = dataModel.getFolders();
            } else {
                throw new RuntimeException("pos invalid" + pos);
            }
            classifyPresenter.setFolders(folders);

        }
    }

    /**
     * Back first collapses an open folder list and is consumed; only otherwise does the base class
     * handle it.
     */
    @Override
    public boolean handleBack(int event) {
        if (classifyPresenter.collapseIfExpanded()) {
            return true;
        }
        return super.handleBack(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Estimates overall progress as (finished + percent) / (finished + queued + 1), where the +1
     * is the running job. Example: with three videos and the second one half done, finished is 1
     * and queued is 1, so 1.5 / 3 gives 50%.
     */
    @Override
    public void onProgress(float percent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            int totalCount = pendingVideos.size();
            int progressedCount = this.processedCount;
            float probablyProgress = (progressedCount + percent) / (progressedCount + totalCount + 1);
            String progressString = mContext.getString(AppResources.StringRes2.video_process_hint) + " " + (int) (probablyProgress * 100) + "%";
            progressDialog.setText(progressString);
        }
    }

    /**
     * Passed straight to the album tabs.
     */
    public void setLimitedTab(int pos, String tag) {
        albumPresenter.setLimitedTab(pos, tag);
    }
}
