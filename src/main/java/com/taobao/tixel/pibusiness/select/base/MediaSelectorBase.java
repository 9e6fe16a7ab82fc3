/*
 * Album media selector on top of BaseSelectView that acts on the selection held by the base class.
 * Flags set before use (finish on confirm, preview, limited tab) change how confirm, cell creation
 * and the edit action behave. The edit, edit-publish and direct-publish actions read the selected
 * media, record tracking and session params, and end with publishSelected. Single-choice configs
 * advance on the first insert and get no segment presenter.
 */
package com.taobao.tixel.pibusiness.select.base;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.b.ParamKeys;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pibusiness.onekeytemplate.OneKeyTemplateModel;
import com.taobao.tixel.pibusiness.publish.PublishExporter;
import com.taobao.tixel.pibusiness.publish.PublishHelper;
import com.taobao.tixel.pibusiness.select.base.classify.LocalVideoFolderView;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager;
import com.taobao.tixel.pibusiness.select.base.segment.albumsegment.AlbumSegment;
import com.taobao.tixel.pibusiness.select.base.selectstatus.PublishSelectPresenter;
import com.taobao.tixel.pibusiness.select.imagepublish.ImageCompressChecker;
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.umipublish.framework.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSelectorBase extends BaseSelectView implements PublishSelectPresenter.Callback {

    /**
     * When true, finishSelect opens the quick editor with the selected beans and finishes the
     * activity instead of running the base behaviour.
     */
    private boolean finishOnConfirm = false;

    private boolean allowPreview = true;

    /**
     * Type 1 blocks onEditClick and shows limitedTabMessage as a toast; both values are also
     * passed on to albumPresenter.
     */
    private int limitedTabType = 0;
    private String limitedTabMessage = "";

    /**
     * Hands the selected images and the session's goods extra as a string, or an empty string when
     * absent, to PublishHelper with 7; mContext must be an Activity for the cast.
     */
    private void openPublishPage(boolean finish, ArrayList selected) {
        Object goods = QPSession.getExtra("taopai_select_goods");
        PublishHelper.publishArticle((Activity) mContext, selected, null, goods != null ? goods.toString() : "", 7);
    }

    /**
     * A null config counts as single choice.
     */
    private boolean isSupportMultiChoose() {
        return config != null && config.isSupportMultiChoose();
    }

    @Override
    public void onEditPublish() {
        // Marks the session, advances as the next button does, then reports the selection as
        // published, in that order.
        QPSession.putParam("enter_op", "edit_publish");
        this.onNextClick();
        publishSelected();
    }

    public MediaSelectorBase(Context context, SelectConfig config) {
        super(context, config);
    }

    public MediaSelectorBase(Context context, SelectConfig config, FrameLayout layout) {
        super(context, config, layout);
    }

    private void reportSelection(List<BaseLocalMediaBean> mediaBeans, List<Integer> indexes) {
        Map<String, String> params = EditTracker.INSTANCE.buildVideoParams(mediaBeans, indexes);
        EditTracker.INSTANCE.trackSelectButton(params);
    }

    @Override
    public int getMediaCount() {
        // Returns 0 whatever is selected.
        return 0;
    }

    @Override
    protected void finishSelect() {
        if (finishOnConfirm) {
            // The tracking event is sent before navigation; the cast requires mContext to be an
            // Activity.
            this.reportSelection(this.selectedBeans, this.selectedIndexes);
            Navigator.openQuickEditor(mContext, this.selectedBeans, null);
            ((Activity) mContext).finish();
        } else {
            super.finishSelect();
        }
    }

    public String getTabType() {
        return "album";
    }

    @Override
    public void onEditClick() {
        // Type 1 stops here after the toast, with no matching and no tracking.
        if (limitedTabType == 1) {
            ToastUtil.toastShow(mContext, limitedTabMessage);
            return;
        }

        // File paths are collected in selection order for one-key template matching; a second pass
        // gathers the underlying beans for tracking.
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMediaShowBean bean : selectedMedia) {
            paths.add(bean.getFilePath());
        }
        OneKeyTemplateModel.Companion.startMatch(mContext, paths);

        List mediaBeans = new ArrayList<>();
        for (LocalMediaShowBean bean : selectedMedia) {
            mediaBeans.add(bean.localMediaBean);
        }
        // getTabType supplies enter_op, so a subclass that returns another tab name changes this
        // tag.
        QPSession.putParam("enter_op", getTabType());
        TrackUtils.sendHomeExposure("onekey_template_click", EditTracker.INSTANCE.buildVideoParams(mediaBeans, selectedIndexes));
        publishSelected();
    }

    @Override
    protected BaseSegmentManager createSegmentPresenter() {
        // No segment presenter is created when multi choice is off.
        return this.isSupportMultiChoose() ? new AlbumSegment(mContext, this) : null;
    }

    @Override
    public PublishSelectPresenter createPublishStatusPresenter() {
        // config is read directly here, so it must be non-null when this is called.
        if (config.isShowPublishButton()) {
            return new PublishSelectPresenter(mContext, this);
        }
        return null;
    }

    @Override
    public void onDirectPublish() {
        // An empty selection returns before any session param or tracking is set.
        if (selectedMedia.isEmpty()) {
            return;
        }

        ProjectParams.setFromType(6);
        QPSession.putParam("enter_op", "direct_publish");
        // All-image selections go through the compression check, which opens the publish page from
        // its callback; otherwise only the first selected item is validated and published as a
        // video.
        if (allImages()) {
            ArrayList images = new ArrayList<>();
            for (LocalMediaShowBean bean : selectedMedia) {
                images.add((LocalImageBean) bean.localMediaBean);
            }

            new ImageCompressChecker(mContext, images).checkImages((finish, selected) -> openPublishPage(finish, selected));
        } else {
            LocalMediaShowBean bean = selectedMedia.get(0);
            // An item that fails the limit check ends the method with no tracking and no
            // publishSelected.
            if (!MediaLimitChecker.validateMedia(mContext, bean.getDuration(), bean.getFilePath())) {
                return;
            }
            PublishExporter.INSTANCE.publishVideo(mContext, bean.getFilePath());
        }

        Map<String, String> params = new HashMap<>();
        // allImages is read again here, and nothing in between changes the selection.
        params.put("content_type", allImages() ? "article" : "video");
        TrackUtils.sendPageExposureSimple("album", "publish", params);
        publishSelected();
    }

    public void setFinishOnConfirm(boolean finishOnConfirm) {
        this.finishOnConfirm = finishOnConfirm;
    }

    public void setAllowPreview(boolean allow) {
        this.allowPreview = allow;
    }

    /**
     * The album cells read this when they are created: it decides whether they get the preview
     * (full-screen) button.
     */
    @Override
    public boolean hasMore() {
        return allowPreview;
    }

    @Override
    public void setLimitedTab(int type, String limitMsg) {
        this.limitedTabType = type;
        this.limitedTabMessage = limitMsg;
        albumPresenter.setLimitedTab(type, limitMsg);
    }

    @Override
    public void insertMedia(int position, LocalMediaShowBean bean) {
        super.insertMedia(position, bean);
        showBottomLayout();
        // With single choice, one insert both selects and advances.
        if (!isSupportMultiChoose()) {
            onNextClick();
        }

        // Exposure is tracked only for items with a positive selection number and an underlying
        // media bean.
        if (bean.mSelectNo > 0 && bean.localMediaBean != null) {
            EditTracker.INSTANCE.trackItemExposure(bean.isVideo() ? "video" : "article", bean.getFilePath(), bean.getDuration(), bean.localMediaBean.size, bean.localMediaBean.width, bean.localMediaBean.height);
        }

        // Listeners get the album-select key with a null payload after every insert.
        EventBus.getInstance().notifyListeners(ParamKeys.instance.getAlbumSelectMediaKey(), null);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        showBottomLayout();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        hideBottomLayout();
    }

    public void toggleFolderView() {
        // The classify presenter's view must be a LocalVideoFolderView; the folder list is flipped
        // and the new expanded state reported.
        LocalVideoFolderView folderView = (LocalVideoFolderView) classifyPresenter.getView();
        boolean expanded;
        if (folderView.isFolderListShown()) {
            folderView.hideFolderList();
            expanded = false;
        } else {
            folderView.showFolderList();
            expanded = true;
        }

        onExpandedChanged(expanded);
    }

}
