/*
 * Lists local videos for speech picking, applies selection rules and offers a downloadable trial
 * video. Tapping an item toggles its selection, within a 20-item cap and a 20-minute video limit.
 * When the tab controller says it can take the item, selection waits for a footer click. The trial
 * entry is added once through clearSelection while a preference flag is set; tapping it starts a
 * background download that TrialDownloadCallback finishes.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.SelectPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.download.Downloader2;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.Collections;
import java.util.List;

public class SpeechLocalPresenter extends SelectPresenter implements TabStateListener {

    /**
     * Stops the trial entry from being added more than once per presenter, since clearSelection
     * may run repeatedly.
     */
    private boolean trialShown;

    public SpeechLocalPresenter(Context context, SelectConfig selectConfig) {
        super(context, selectConfig);
    }

    /**
     * Selects the item that selectItem held back, then reports a removal to the tab controller
     * under this presenter's hash code.
     */
    private void onDialogAction(LocalMediaShowBean localMediaShowBean, View v) {
        select(localMediaShowBean);
        tabController.onItemRemoved(hashCode());
    }

    /**
     * The media path points into the download directory, where the trial file is saved once the
     * entry is tapped; the file need not exist yet.
     */
    private void addTrialVideo() {
        LocalMediaShowBean mediaShowBean = new LocalMediaShowBean();
        LocalVideoBean localMediaBean = new LocalVideoBean();
        localMediaBean.name = "speech_trial";
        localMediaBean.duration = 34900L;
        localMediaBean.mediaPath = StoragePaths.getDownloadDir() + "speech_trial.mp4";
        localMediaBean.thumbnailPath = "https://img.example/trial/speech_trial_thumb.jpg";
        mediaShowBean.localMediaBean = localMediaBean;
        albumPresenter.refreshItem(mediaShowBean);
        SpeechEditorTracker.trackTrialImportStart();
    }


    /**
     * Kept in the presenter's field because TrialDownloadCallback updates it and checks isShowing
     * before acting.
     */
    private void showDownloadDialog(LocalMediaShowBean localMediaShowBean) {

        progressDialog = new LoadingDialog2(mContext);
        progressDialog.show();

        Downloader2 downloader = new Downloader2();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> downloadTrial(downloader, localMediaShowBean));
    }

    private void downloadTrial(Downloader2 downloader, LocalMediaShowBean localMediaShowBean) {
        downloader.downloadFile("https://media.example/trial/speech_trial_video.mp4?file=speech_trial_video.mp4",
                localMediaShowBean.localMediaBean.mediaPath, new TrialDownloadCallback(this, localMediaShowBean));
    }

    @Override
    public void selectItem(LocalMediaShowBean selectItem) {
        // The trial entry is recognised by name alone and skips every selection rule below.
        if ("speech_trial".equals(selectItem.localMediaBean.name)) {
            showDownloadDialog(selectItem);
            return;
        }
        //判断是否已选中
        if (selectedList.contains(selectItem)) {
            //选中状态点击则取消选中
            deselect(selectItem);
            return;
        }

        // Checked before the duration rule, so at 20 selections any video is refused, while
        // deselecting above still works.
        if (selectedList.size() >= 20) {
            ToastUtils.toastShowOnce(mContext, String.format(ResourceUtils.getString(R.string.max_select_tips), 20));
            return;
        }

        //判断类型和时长
        if (selectItem.isVideo() && selectItem.getDuration() > 1200000) {
            ToastUtil.toastShowOnce(mContext, "选择视频不能超过20分钟");
            return;
        }

        // When this is true the item is not selected now; the footer listener selects it later
        // through onDialogAction.
        if (tabController.canSelectItem(hashCode())) {
            tabController.setFooterClickListener(v -> {
                onDialogAction(selectItem, v);
            });
            return;
        }
        select(selectItem);
    }

    @Override
    public List<Integer> getTabTitles() {
        return Collections.singletonList(R.string.album_video);
    }

    /**
     * Adds the trial entry instead of clearing anything, only while need_show_speech_trial_video
     * is true (default true) and only once per instance.
     */
    @Override
    public void clearSelection() {
        boolean speech = PrefsHelper.getBoolean(mContext, "need_show_speech_trial_video", true);
        if (!speech) {
            return;
        }
        if (trialShown) return;
        trialShown = true;
        addTrialVideo();
    }

    /**
     * Runs the tab controller's action for tab 0, the only tab getTabTitles lists.
     */
    @Override
    public void onNextClicked() {
        tabController.onTabActionClick(0);
    }


}
