/*
 * Concrete album picker presenter that can share its selection with an external tab controller.
 * When a controller is set and can accept an unselected item, a tap arms the controller's footer
 * to select it. Otherwise the tap uses the normal selection rules, and single-choice mode moves
 * straight to the next step. The bottom segment exists only in multi-choice mode. Finishing either
 * opens the editor with the selected paths or falls back to the inherited behaviour, and the
 * one-key template entry starts a template flow and sends a tracking event.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateModel;
import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderView;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.magicwand.business.select.base.segment.albumsegment.AlbumSegment;
import com.taobao.tixel.magicwand.business.select.base.tab.TabCallback;
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.common.config.QinpaiConfig;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相册列表
 */
public class SelectPresenter extends BaseMediaSelectPresenter implements TabStateListener {
    /**
     * When true, finishWithResult opens the editor and closes the activity instead of using the
     * inherited finish.
     */
    private boolean finishOnBack = false;
    protected TabCallback tabController;

    public SelectPresenter(Context context, SelectConfig selectConfig) {
        super(context, selectConfig);
    }

    private void onTabChosen(LocalMediaShowBean mediaShowBean, View view) {
        select(mediaShowBean);
        // hashCode serves as the key that identifies this presenter to the tab controller.
        tabController.onItemRemoved(hashCode());
    }

    private boolean isSupportMultiChoose() {
        return config != null && config.isSupportMultiChoose();
    }

    /**
     * viewholder点击后设置选中效果
     */
    @Override
    public void selectItem(LocalMediaShowBean bean) {
        // An item that is already selected always goes through super.selectItem, so it can still
        // be toggled off.
        if (tabController != null && !selectedList.contains(bean) && tabController.canSelectItem(hashCode())) {
            tabController.setFooterClickListener(view -> onTabChosen(bean, view));
        } else {
            super.selectItem(bean);
            if (!isSupportMultiChoose()) {
                // In single-choice mode one tap completes the selection.
                onNextClicked();
            }
        }
    }

    @Override
    public boolean hasNextPage() {
        return selectedList.size() > 0;
    }

    @Override
    public void loadNextPage() {
        // Iterates a copy because deselect mutates selectedList.
        List<LocalMediaShowBean> temp = new ArrayList<>();
        temp.addAll(selectedList);
        for (LocalMediaShowBean bean : temp) {
            // 去除已选状态标记
            deselect(bean);
        }
        // Clearing after the loop leaves the list empty, so hasNextPage turns false.
        selectedList.clear();
    }

    @Override
    public void onNextClicked() {
        if (tabController != null) {
            tabController.onTabActionClick(0);
        }
        super.onNextClicked();
    }

    @Override
    protected SegmentController createSegmentPresenter() {
        // 只有多选情况才显示底部tab
        if (isSupportMultiChoose()) {
            // A null segment means single-choice mode shows no bottom tab.
            return new AlbumSegment(mContext, this);
        }
        return null;
    }

    public List<LocalMediaShowBean> getSelectedList() {
        return selectedList;
    }

    public void setTabController(TabCallback controller) {
        tabController = controller;
    }

    public void toggleFolderView() {
        // The cast assumes the inherited classifyView holds a LocalVideoFolderView.
        LocalVideoFolderView folderView = (LocalVideoFolderView) classifyView.getView();
        boolean omgToggle;
        if (folderView.isListVisible()) {
            folderView.hideList();
            omgToggle = false;
        } else {
            folderView.showList();
            omgToggle = true;
        }
        // Reports the new visibility; true loads the folders for the current album tab.
        onFolderToggled(omgToggle);
    }

    @Override
    protected void finishWithResult() {
        if (finishOnBack) {
            Navigator.openEditorWithPaths(mContext, selectedPaths);
            ((Activity) mContext).finish();
        } else {
            super.finishWithResult();
        }
    }

    @Override
    public void onTemplateClicked() {
        // The raw cast relies on selectedList being the ArrayList created in BaseSelectPresenter.
        ArrayList<LocalMediaShowBean> items = (ArrayList) selectedList;
        OneKeyTemplateModel.Companion.start(mContext, items, "deepediting");
        // The tracking parameters are built from the current selection, and then the entry button
        // text is added.
        Map<String, String> params = SpeechEditorTracker.buildVideoInfo(selectedList);
        params.put("btn_text", QinpaiConfig.getOnekeyTemplateEntryText());
        TrackUtils.sendHomeExposure("onekey_template_click", params);
    }

    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }
}
