/*
 * Drives a multi-slot media pick screen with one MediaHolderView per GlobalData clip, where
 * GlobalData.pickIndex names the slot that the next selected image or video fills. Selecting media
 * records a PickedItem for that slot and moves focus to the next empty slot. When no empty slot is
 * left, pickIndex becomes -1 and the confirm button is enabled. Tapping a filled slot opens the
 * cutter or photo preview, and its delete button clears the slot and drops the matching
 * PickedItem. Confirm reads the temp path and duration from the launching intent and starts
 * EditLaunchTask, guarded by the submitting flag that onResume and the task reset.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MediaUtils;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MultiTabChecker;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.PickIntentFactory;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.MediaHolderView;
import com.taobao.android.ugcvision.template.modules.photopreview.UGCPhotoPreviewActivity;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MediaPickPage extends MediaPickPanel {

    @Override
    protected void initView() {
        super.initView();
        populateClips();

        if (taopaiEnabled) {
            cameraView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires at least one clip, since the first slot is focused unconditionally. n fills the
     * placeholder of the bottom hint string.
     */
    private void populateClips() {
        GlobalData globalData = GlobalData.getInstance(mActivity);
        int n = globalData.clips.size();
        hintText.setText(
                mActivity.getResources().getString(AppResources.StringIds.str_mediapick_bottom_hint, n));

        // Views are added to clipViews and clipContainer in clips order, so a clip's index doubles
        // as its position in both, which focusClip relies on.
        for (GlobalData.Clip clip : globalData.clips) {
            MediaHolderView clipView = createClipView(clip);
            clipViews.add(clipView);
            clipContainer.addView(clipView);
        }

        clipViews.get(0).setFocus();
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Scans the slots in order and focuses the first whose mState is 0. If none is left, pickIndex
     * -1 marks every slot as filled and confirm becomes enabled. For example, with slots 0 and 2
     * filled out of three, slot 1 gets focus.
     */
    private void focusNextEmptyClip() {
        for (int i = 0; i < clipViews.size(); i++) {
            MediaHolderView holderView = clipViews.get(i);
            if (holderView.mState == 0) {
                focusClip(i);
                return;
            }
        }
        GlobalData.getInstance(mActivity).pickIndex = -1;
        updateConfirmButton(true);
    }

    private void onConfirmClick(View btn) {
        onConfirmClicked();
    }

    /**
     * Package-visible so EditLaunchTask can clear it when it finishes; onResume also clears it.
     */
    boolean submitting;

    /**
     * Every tap is tracked: state 0 when slots are still empty, state 1 otherwise. The tracking
     * happens before the submitting guard, so repeated taps during a submit are still reported.
     */
    private void onConfirmClicked() {
        HashMap<String, String> arg = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
        if (!confirmEnabled) {
            // The toast is formatted with the total clip count, not with the number of slots still
            // missing.
            int nextIndex = GlobalData.getInstance(mActivity).clips.size();
            Toast.makeText(mActivity,
                    mActivity.getString(AppResources.StringIds.str_mediapick_not_enough_media, nextIndex),
                    Toast.LENGTH_SHORT).show();
            arg.put("state", "0");
            ReportUtils.clickTrack("Page_UmiMaterial", "ConfirmNext", arg);
            return;
        }
        arg.put("state", "1");
        ReportUtils.clickTrack("Page_UmiMaterial", "ConfirmNext", arg);
        if (submitting) {
            return;
        }
        submitting = true;

        String tempPath;
        String totalDuration;
        // Each value is taken from the launch URI's query first and falls back to an intent extra
        // of the same name. For example, a URI without le_temp_path plus an extra le_temp_path=/x
        // yields /x.
        Uri data = mActivity.getIntent().getData();
        if (data != null) {
            tempPath = data.getQueryParameter("le_temp_path");
        } else {
            tempPath = "";
        }
        if (TextUtils.isEmpty(tempPath)) {
            tempPath = mActivity.getIntent().getStringExtra("le_temp_path");
        }
        // Without a temp path nothing is launched, and submitting remains true until onResume
        // clears it.
        if (TextUtils.isEmpty(tempPath)) {
            return;
        }

        if (data != null) {
            totalDuration = data.getQueryParameter("le_total_duration");
        } else {
            totalDuration = "";
        }
        if (TextUtils.isEmpty(totalDuration)) {
            totalDuration = mActivity.getIntent().getStringExtra("le_total_duration");
        }
        String tid = mActivity.getIntent().getStringExtra("tid");
        boolean multitab = MultiTabChecker.isMultiTab(mActivity);
        // The loading indicator is hidden again by EditLaunchTask.onPostExecute.
        showLoading();
        new EditLaunchTask(this, tempPath, totalDuration, tid, multitab).execute();
    }

    /**
     * Builds the editor page URI and copies launch parameters onto it as query parameters,
     * skipping empty keys and values. In the taopai flow the source is the intent's extras;
     * otherwise it is the query of the intent's data URI.
     */
    final Uri buildEditorUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http")
                .authority("h5.m.taobao.com")
                .path("/ugc_vision/qn/template_editor.html");
        if (taopaiEnabled) {
            if (mActivity.getIntent() != null) {
                // This boolean extra is stored on the intent. Bundle.getString returns null for
                // non-string values, so this extra and any other non-string extras are skipped by
                // the empty check below.
                mActivity.getIntent().putExtra("is_mutli_tab", taopaiEnabled);
                Bundle bundle = mActivity.getIntent().getExtras();
                if (bundle == null) {
                    return uriBuilder.build();
                }
                Set<String> bundleKeys = bundle.keySet();
                for (String key : bundleKeys) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = bundle.getString(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        } else {
            // Each non-empty query parameter is copied once per name. getQueryParameter returns
            // only the first value of a repeated name.
            Uri uri = mActivity.getIntent().getData();
            if (uri != null && uri.getQueryParameterNames() != null && uri.getQueryParameterNames().size() > 0) {
                Set<String> paramNames = uri.getQueryParameterNames();
                for (String key : paramNames) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = uri.getQueryParameter(key);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        }

        return uriBuilder.build();
    }

    /**
     * Labels the slot with clip.desc when present, otherwise with the numbered clip string using
     * the one-based position, so index 0 shows 1.
     */
    private MediaHolderView createClipView(GlobalData.Clip clip) {
        MediaHolderView view = new MediaHolderView(mActivity);
        view.setDuration(TextTimeUtils.formatSeconds(clip.duration));
        view.setIndexText(TextUtils.isEmpty(clip.desc) ? mActivity.getResources().
                getString(AppResources.StringIds.str_mediapick_clip, clip.index + 1) : clip.desc);
        // A tap on the slot body selects or edits it; the delete view resets it.
        view.setOnClickListener(clickView -> onClipClicked(view, clip, clickView));
        view.deleteView.setOnClickListener(clickView -> onClipReset(view, clip, clickView));
        return view;
    }

    /**
     * clearSelected runs before focusClip because focusClip only acts on a view whose mState is 0.
     * Confirm is disabled because at least one slot is now empty.
     */
    private void onClipReset(MediaHolderView view, GlobalData.Clip clip, View clickView) {
        view.clearSelected();
        focusClip(clip.index);
        view.setIndexText(TextUtils.isEmpty(clip.desc) ? mActivity.getResources().
                getString(AppResources.StringIds.str_mediapick_clip, clip.index + 1) : clip.desc);
        removePickedItem(clip.index);
        updateConfirmButton(false);
    }

    /**
     * A slot in state 2 opens its editor; any other state just moves the pick focus there and
     * tracks the selection.
     */
    private void onClipClicked(MediaHolderView view, GlobalData.Clip clip, View clickView) {
        if (view.mState == 2) {
            editClip(clip.index);
        } else {
            focusClip(clip.index);
            HashMap<String, String> arg = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
            arg.put("index", String.valueOf(clip.index));
            ReportUtils.clickTrack("Page_UmiMaterial", "FragmentSelect", arg);
        }
    }

    /**
     * Stores the enabled flag that onConfirmClicked checks and restyles the button to match.
     */
    private void updateConfirmButton(boolean confirm) {
        confirmEnabled = confirm;
        confirmButton.setBackgroundResource(confirm ?
                AppResources.DrawableResources.dw_template_mediapick_confirm_enable :
                AppResources.DrawableResources.dw_template_mediapick_confirm_disable);
        confirmButton.setTextColor(confirm ? Color.WHITE : Color.parseColor("#AAAAAA"));
    }

    /**
     * Does nothing for a slot whose mState is not 0. Otherwise it focuses the child at the given
     * position, unfocuses the others, points pickIndex at it and refreshes the video picker.
     */
    private void focusClip(int index) {
        if (clipViews.get(index).mState != 0) {
            return;
        }
        int n = clipContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = clipContainer.getChildAt(i);
            if (!(view instanceof MediaHolderView)) {
                continue;
            }
            if (index == i) {
                ((MediaHolderView) view).setFocus();
            } else {
                ((MediaHolderView) view).setUnFocus();
            }
        }
        GlobalData.getInstance(mActivity).pickIndex = index;
        videoPicker.notifyDataChange();
    }

    /**
     * Finds the PickedItem for a slot; if several share the index, the last one wins because the
     * loop does not stop early. Only LocalMedia items are removed. The picker that shows the item
     * then refreshes its cell at the stored position: mimeType 3 goes to the video picker and 1 to
     * the photo picker.
     */
    private void removePickedItem(int index) {
        List<GlobalData.PickedItem> items = GlobalData.getInstance(mActivity).pickedItems;
        if (items.size() <= 0) {
            return;
        }
        GlobalData.PickedItem removing = null;
        for (GlobalData.PickedItem item : items) {
            if (index == item.index) {
                removing = item;
            }
        }
        if (removing == null) {
            return;
        }

        if (!(removing.media instanceof LocalMedia)) {
            return;
        }
        items.remove(removing);

        LocalMedia media = (LocalMedia) removing.media;
        int position = removing.position;
        if (media.mimeType == 3) {
            videoPicker.notifyItemChange(position);
        } else if (media.mimeType == 1) {
            photoPicker.notifyItemChange(position);
        }
        ReportUtils.clickTrack("Page_UmiMaterial", "FragmentDelete",
                buildTrackParams((LocalMedia) removing.media, index));
    }

    /**
     * Videos open the cutter, either through PickIntentFactory.startCutPage in the taopai flow or
     * through the branch_localcut route, with the clip duration converted by
     * TextTimeUtils.toSeconds. editingIndex remembers the slot so onClipResult can update it.
     * Images open UGCPhotoPreviewActivity with path, duration, index and tid passed as string
     * extras.
     */
    private void editClip(int index) {
        GlobalData.PickedItem item =
                GlobalData.getInstance(mActivity).findByIndex(index);
        if (item == null) {
            return;
        }
        if (!(item.media instanceof LocalMedia)) {
            return;
        }
        LocalMedia media = (LocalMedia) item.media;
        GlobalData.Clip clip = GlobalData.getInstance(mActivity).clips.get(index);
        if (media instanceof VideoMedia) {
            if (taopaiEnabled) {
                // taopaiParams is refreshed from the controller right before the cutter is
                // launched.
                taopaiParams = TPControllerInstance.getInstance(mActivity).getParams();

                PickIntentFactory.startCutPage(mActivity, null,
                        taopaiParams, media.path, media.id, item.clipTimeRange,
                        TextTimeUtils.toSeconds(clip.duration),
                        GlobalData.getInstance(mActivity).attributes.get("tid"),
                        String.valueOf(((VideoMedia) media).duration), index);
            } else {
                Bundle bundle = PickIntentFactory.createBundle(mActivity, media.path, media.id,
                        item.clipTimeRange,
                        TextTimeUtils.toSeconds(clip.duration),
                        GlobalData.getInstance(mActivity).attributes.get("tid"),
                        String.valueOf(((VideoMedia) media).duration), index);
                TPControllerInstance.getInstance(mActivity)
                        .next(bundle, "branch_localcut");
            }
            editingIndex = index;
        } else if (media instanceof ImageMedia) {
            Intent intent = new Intent(mActivity, UGCPhotoPreviewActivity.class);
            intent.putExtra("imageUrl", media.path);
            String duration = String.valueOf(TextTimeUtils.toSeconds(clip.duration));
            intent.putExtra("clipDuration", duration);
            intent.putExtra("index", String.valueOf(index));
            intent.putExtra("tid", GlobalData.getInstance(mActivity).attributes.get("tid"));
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        ReportUtils.clickTrack("Page_UmiMaterial", "FragmentEdit", buildTrackParams((LocalMedia) item.media, index));
    }

    /**
     * Starts from a copy of the shared attributes, and returns only those when there is no media
     * or the index is -1. Otherwise it adds material_type 0 plus the media duration for video, or
     * material_type 1 for an image, then the clip duration and index.
     */
    private HashMap<String, String> buildTrackParams(Media media, int index) {
        HashMap<String, String> arg = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
        if (media == null || index == -1) {
            return arg;
        }
        GlobalData.Clip clip = GlobalData.getInstance(mActivity).clips.get(index);
        if (media instanceof VideoMedia) {
            arg.put("material_type", "0");
            arg.put("material_duration", String.valueOf(((VideoMedia) media).duration));
        } else if (media instanceof ImageMedia) {
            arg.put("material_type", "1");
        }
        arg.put("fragment_duration", String.valueOf(clip.duration));
        arg.put("index", String.valueOf(index));
        return arg;
    }

    @Override
    protected void onCameraClick() {
        super.onCameraClick();
        HashMap<String, String> arg = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
        // pickIndex -1 means every slot is filled, so the camera is refused and the tap is tracked
        // with is_full 1.
        if (GlobalData.getInstance(mActivity).pickIndex == -1) {
            Toast.makeText(mActivity,
                    mActivity.getString(AppResources.StringIds.str_mediapick_enough_media), Toast.LENGTH_SHORT).
                    show();
            arg.put("is_full", "1");
            ReportUtils.clickTrack("Page_UmiMaterial", "TakePhoto", arg);
            return;
        } else {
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
        // The limit is rounded up: a clip duration of 4500 gives ceil(4.5) = 5 passed to
        // setMaxDurationS.
        params.setMaxDurationS((int) Math.ceil(clip.duration / 1000f));
        bundle.putSerializable("taopai_enter_param", params);
        TPControllerInstance.getInstance(mActivity).next(bundle, "branch_record");
    }

    @Override
    public void findViews() {
        // Looks up the bottom bar views and shows the bar. clipViews starts empty here and is
        // filled by populateClips.
        super.findViews();
        clipContainer = mActivity.findViewById(
                AppResources.IdResources.ll_holder_container);
        hintText = mActivity.findViewById(
                AppResources.IdResources.tv_pick_hint);
        confirmButton = mActivity.findViewById(
                AppResources.IdResources.btn_confirm);

        mActivity.findViewById(AppResources.IdResources.ll_bottomview).
                setVisibility(View.VISIBLE);

        clipViews = new ArrayList<>();
    }

    /**
     * Stores the cut result on the item at editingIndex, the slot last sent to the cutter by
     * editClip. If no item exists there, the result is dropped.
     */
    @Override
    protected void onClipResult(String clipPath, long[] timeRange) {
        Toast.makeText(
                mActivity,
                "视频剪裁成功",
                Toast.LENGTH_SHORT).show();
        GlobalData.PickedItem item = GlobalData.getInstance(mActivity).findByIndex(editingIndex);
        if (item == null) {
            return;
        }
        item.clipPath = clipPath;
        item.setTimeRange(timeRange);
    }

    @Override
    public void onMediaSelected(IMediaPickClient client, Media media, int position) {
        super.onMediaSelected(client, media, position);
        // When all slots are full, the selection is ignored with a toast.
        if (GlobalData.getInstance(mActivity).pickIndex == -1) {
            Toast.makeText(mActivity,
                    mActivity.getString(AppResources.StringIds.str_mediapick_enough_media), Toast.LENGTH_SHORT).show();
            return;
        }
        clipViews.get(GlobalData.getInstance(mActivity).pickIndex).setImage(MediaUtils.getMediaPath(media));
        // The media is cast to LocalMedia here to choose between the preview and crop label.
        clipViews.get(GlobalData.getInstance(mActivity).pickIndex).setIndexText(
                mActivity.getString((MediaUtils.isImage((LocalMedia) media)) ? AppResources.StringIds.str_mediapick_click_preview : AppResources.StringIds.str_mediapick_click_crop));

        List<GlobalData.PickedItem> items = GlobalData.getInstance(mActivity).pickedItems;
        GlobalData.PickedItem item = new GlobalData.PickedItem();
        item.media = media;
        // The item takes pickIndex before focusNextEmptyClip moves pickIndex to the next empty
        // slot.
        item.index = GlobalData.getInstance(mActivity).pickIndex;
        item.position = position;
        items.add(item);
        focusNextEmptyClip();

        // The client redraws the picked cell at its grid position.
        if (client != null) {
            client.notifyItemChange(position);
        }
    }

    public MediaPickPage(Activity act) {
        super(act);
    }

    private LinearLayout clipContainer;
    private TextView hintText;
    private Button confirmButton;
    private List<MediaHolderView> clipViews;

    /**
     * Slot index of the video last sent to the cutter; it starts at 0.
     */
    private int editingIndex;
    private boolean confirmEnabled = false;

    @Override
    public void onResume() {
        super.onResume();
        // Clears the guard so the user can confirm again after returning to this page.
        submitting = false;
    }
}
