/*
 * Runs a single-slot pick screen in which GlobalData.pickedItems holds one item that each new
 * selection replaces. A selected image launches UnwindLaunchTask at once. A selected video first
 * opens the editor with the first clip's duration, and the task is launched from onClipResult
 * after the cut path and range are stored on that item. The camera entry records with a duration
 * limit taken from the clip at pickIndex.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.util.ReportUtils;

import java.util.HashMap;

public class UnwindPickPage extends MediaPickPanel {

    public UnwindPickPage(Activity act) {
        super(act);
    }

    @Override
    protected void onClipResult(String clipPath, long[] timeRange) {
        // Writes the cut path and time range onto the single picked item, then submits.
        super.onClipResult(clipPath, timeRange);
        Toast.makeText(
                mActivity,
                "视频剪裁成功",
                Toast.LENGTH_SHORT).show();
        GlobalData.PickedItem item =
                GlobalData.getInstance(mActivity).pickedItems.get(0);
        if (item == null) {
            return;
        }
        item.clipPath = clipPath;
        item.setTimeRange(timeRange);
        startUnwindTask();
    }

    @Override
    public void onMediaSelected(IMediaPickClient client,
                                Media media, int position) {
        super.onMediaSelected(client, media, position);
        // The picked list is replaced before the type-specific step, so both the immediate image
        // submit and the later video cut result act on this media.
        replacePickedItem(client, media, position);
        if (media instanceof ImageMedia) {
            onImageSelected((ImageMedia) media);
        } else if (media instanceof VideoMedia) {
            onVideoSelected((VideoMedia) media);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (taopaiEnabled) {
            cameraView.setVisibility(View.GONE);
        }
    }

    private void onImageSelected(ImageMedia media) {
        startUnwindTask();
    }

    /**
     * The editor limit comes from the first clip, since this page handles a single slot.
     */
    private void onVideoSelected(VideoMedia media) {
        openVideoEditor(media,
                GlobalData.getInstance(mActivity).clips.get(0).duration);
    }

    private void startUnwindTask() {
        // The loading indicator is hidden again by UnwindLaunchTask.onPostExecute.
        showLoading();
        new UnwindLaunchTask(this).execute();
    }

    /**
     * Redraws the previously picked cell in the calling client using its stored position, then
     * replaces the list with one item for the current pickIndex.
     */
    private void replacePickedItem(IMediaPickClient client, Media media, int position) {
        if (GlobalData.getInstance(mActivity).pickedItems.size() >= 1 && client != null) {
            client.notifyItemChange(GlobalData.getInstance(mActivity).pickedItems.get(0).position);
        }

        GlobalData.PickedItem item = new GlobalData.PickedItem();
        item.media = media;
        item.index = GlobalData.getInstance(mActivity).pickIndex;
        item.position = position;
        GlobalData.getInstance(mActivity).pickedItems.clear();
        GlobalData.getInstance(mActivity).pickedItems.add(item);
    }


    @Override
    protected void onCameraClick() {
        super.onCameraClick();
        // pickIndex -1 refuses the camera with a toast, and no tracking event is sent in that
        // case.
        if (GlobalData.getInstance(mActivity).pickIndex == -1) {
            Toast.makeText(mActivity,
                    mActivity.getString(AppResources.StringIds.str_mediapick_enough_media), Toast.LENGTH_SHORT).
                    show();
            return;
        } else {
            HashMap<String, String> arg = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
            arg.put("is_full", "0");
            ReportUtils.clickTrack("Page_UmiMaterial", "TakePhoto", arg);
        }

        int nextIndex = GlobalData.getInstance(mActivity).pickIndex;
        GlobalData.Clip clip = GlobalData.getInstance(mActivity).clips.get(nextIndex);

        Bundle bundle = new Bundle();
        TaopaiParams params = TPControllerInstance.getInstance(mActivity).getParams();
        params.outPutDir = PickConfig.saveDir;
        params.enableImport = false;
        params.recordMaxLimited = true;
        params.defaultLensFacing = 1;
        // The media type lists the current tab's type first.
        params.mediaType = (currentTab == VIDEO_TAB ? "video|photo" : "photo|video");
        // The limit is rounded up: a clip duration of 1200 gives ceil(1.2) = 2 for
        // setMaxDurationS.
        params.setMaxDurationS((int) Math.ceil(clip.duration / 1000f));
        bundle.putSerializable("taopai_enter_param", params);
        TPControllerInstance.getInstance(mActivity).next(bundle, "branch_record");
    }
}
