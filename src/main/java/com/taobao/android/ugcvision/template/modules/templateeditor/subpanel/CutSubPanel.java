/*
 * Edits the clip segments of a template timeline. A timeline click picks a segment and stores its
 * index in selectedIndex. From there the user can replace the segment's media through the pick
 * flow (request 10001), trim a video through the local cut page (request 10002), or open a preview
 * for an image. onActivityResult turns each result into a MediaModel and writes it to dataContext,
 * keyed by the segment's LayerObject. setSelectedIndex touches views that createView assigns, so
 * the timeline click handler expects the view to have been created first.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MultiTabChecker;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.PickIntentFactory;
import com.taobao.android.ugcvision.template.modules.photopreview.UGCPhotoPreviewActivity;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

/**
 * 时间线：片段拼接
 */
public class CutSubPanel extends BaseSubPanel {
    private View cutHint;
    private View optionsLayout;

    /**
     * Router parameters read once for this activity; they are pushed back with updateParams before
     * each navigation and after a multi-tab cut returns.
     */
    private TaopaiParams mParams;
    /**
     * Index into the timeline's video materials. createView sets it to -1, and any value outside
     * the materials' range makes getSelectedModel return null, which turns the actions into
     * no-ops.
     */
    private int selectedIndex;
    private Button clipButton;
    /**
     * Fixed in the constructor; it chooses between PickIntentFactory.startCutPage and the router
     * branch for cutting, and is forwarded to the replace flow.
     */
    private boolean multiTab;

    public CutSubPanel(Fragment fragment, ViewGroup parent,
                DataContext dataContext, TimeLineController timelineEditor, LiteEffectHost templateEditor) {
        super(fragment, parent, dataContext, timelineEditor, templateEditor);
        timelineEditor.addClickListener((position, type) -> onPickResult(position, type));

        mParams = TPControllerInstance.getInstance(mFragment.getActivity()).getParams();
        multiTab = MultiTabChecker.isMultiTab(mFragment.getActivity());
    }

    private void onPickResult(int position, int type) {
        // Passes only when position is 3 or type is -1. For example, (3, 4) selects segment 4, (2,
        // -1) clears the options, and (2, 4) is ignored.
        if (position != 3 && type != -1) return;

        setSelectedIndex(type);
    }

    /**
     * Logs the event before checking the selection, so it is tracked even when no media model
     * exists. The segment's duration goes out as the "restrict" string, and the result comes back
     * under request code 10001.
     */
    private void startReplace() {
        TemplateTrack.TimelineTrack.trackFragmentChange(String.valueOf(selectedIndex), timelineEditor.getMaterialType(selectedIndex));
        LiteEffectCreator.LEModel.MediaModel media = getSelectedModel();
        if (media == null) return;
        // Reached only after getSelectedModel found a model for selectedIndex, so this lookup uses
        // an index that passed its range check.
        VideoMaterial videoMaterial = timelineEditor.getTimelineData().getVideoMaterials().get(selectedIndex);
        long duration = videoMaterial.mediaObject.getDuration();

        Bundle params = new Bundle();
        params.putString("mode", "0");
        params.putString("restrict",String.valueOf(duration));
        params.putBoolean("is_mutli_tab", multiTab);

        TPControllerInstance.getInstance(mFragment.getActivity()).updateParams(mParams);
        TPControllerInstance.getInstance(mFragment.getActivity()).next(params, "branch_templateLocal", 10001, mFragment);

    }

    /**
     * Sends the original path, id and current clipTimeRange, so the cut page can start from the
     * existing trim. The segment duration is passed twice: once converted by
     * TextTimeUtils.toSeconds and once as the raw value in string form.
     */
    private void startLocalCut() {
        TemplateTrack.TimelineTrack.trackFragmentClip(String.valueOf(selectedIndex), timelineEditor.getMaterialType(selectedIndex));
        LiteEffectCreator.LEModel.MediaModel media = getSelectedModel();
        if (media == null) return;
        VideoMaterial videoMaterial = timelineEditor.getTimelineData().getVideoMaterials().get(selectedIndex);
        LayerObject object = videoMaterial.mediaObject;

        FragmentActivity activity = mFragment.getActivity();
        // getActivity returns null while the fragment is detached; both navigation paths need an
        // activity.
        if (activity == null){
            return;
        }
        if (multiTab){
            PickIntentFactory.startCutPage(activity, mFragment, mParams,
                    media.originPath, media.id, media.clipTimeRange,
                    TextTimeUtils.toSeconds(object.getDuration()), dataContext.templateId,
                    String.valueOf(object.getDuration()), selectedIndex);
        } else {
            Bundle bundle = PickIntentFactory.createBundle(activity,
                    media.originPath, media.id, media.clipTimeRange,
                    TextTimeUtils.toSeconds(object.getDuration()), dataContext.templateId,
                    String.valueOf(object.getDuration()), selectedIndex);
            TPControllerInstance.getInstance(activity).updateParams(mParams);
            TPControllerInstance.getInstance(activity).next(bundle, "branch_localcut", 10002, mFragment);
        }
    }

    /**
     * Image counterpart of startLocalCut. It passes every value as a string extra and uses
     * startActivity, not a result request, so onActivityResult gets nothing back from this screen.
     */
    private void openPhotoPreview(){
        LiteEffectCreator.LEModel.MediaModel media = getSelectedModel();
        if (media == null){
            return;
        }
        VideoMaterial material = timelineEditor.getTimelineData().getVideoMaterials().get(selectedIndex);
        LayerObject object = material.mediaObject;
        Activity activity = mFragment.getActivity();
        Intent intent = new Intent(activity, UGCPhotoPreviewActivity.class);
        intent.putExtra("imageUrl", media.originPath);
        intent.putExtra("clipDuration", String.valueOf(TextTimeUtils.toSeconds(object.getDuration())));
        intent.putExtra("index", String.valueOf(selectedIndex));
        intent.putExtra("tid", dataContext.templateId);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns null for a null or empty material array, or an index outside [0, size); for example,
     * after createView the index is -1. Otherwise it maps the segment's LayerObject to its model
     * through dataContext.mediaByClip, which can still yield null if no entry exists.
     */
    private LiteEffectCreator.LEModel.MediaModel getSelectedModel() {
        SparseArray<VideoMaterial> items = timelineEditor.getTimelineData().getVideoMaterials();
        if (items == null || items.size() <= 0 ||
                selectedIndex < 0 || selectedIndex >= items.size()) {
            return null;
        }
        LayerObject object = items.get(selectedIndex).mediaObject;
        return dataContext.mediaByClip.get(object);
    }

    private void updateParams2(){
        TPControllerInstance.getInstance(mFragment.getActivity()).updateParams(mParams);
    }

    /**
     * Expects selectedIndex to still name the segment that was sent to the cut page. The range is
     * stored as "start,end", so {1200, 4800} becomes "1200,4800".
     */
    private void applyClip(String path, long[] timeRange){
        VideoMaterial videoMaterial = timelineEditor.getTimelineData().getVideoMaterials().get(selectedIndex);
        LayerObject object = videoMaterial.mediaObject;
        LiteEffectCreator.LEModel.MediaModel media = dataContext.mediaByClip.get(object);
        media.clipTimeRange = timeRange[0] + "," + timeRange[1];
        media.path = path;
        dataContext.putMedia(object, media);
    }

    private void setSelectedIndex(int index) {
        // -2 keeps the current selection, but the visibility follows the passed index
        if (-2 != index) {
            selectedIndex = index;
        }
        boolean visible = index >= 0;
        optionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        cutHint.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (!visible) return;

        LiteEffectCreator.LEModel.MediaModel media = getSelectedModel();
        if (media == null) return;
        // The label follows the media kind in the same way onClipClick branches: clip for video,
        // preview for an image.
        clipButton.setText(media.isVideo ? AppResources.StringIds.str_template_panel_cut_clip : AppResources.StringIds.str_template_panel_cut_preview);
    }

    private void onClipClick(View v) {
        LiteEffectCreator.LEModel.MediaModel media = getSelectedModel();
        if (media == null) return;
        if (media.isVideo){
            startLocalCut();
        } else {
            openPhotoPreview();
        }
    }

    private void onReplaceClick(View v) {
        startReplace();
    }

    @Override
    public void show2() {
        super.show2();
        // View mode 3 matches the position value that onPickResult accepts for a selection.
        timelineEditor.setViewMode(3);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public int getPanelType() {
        // Type 2 identifies the cut panel; TextSubPanel returns 1.
        return 2;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the caller of getOrCreateView decides where the view is
        // attached.
        View editPanel = inflater.inflate(AppResources.LayoutResources.lay_template_editor_panel_cut, null);

        cutHint = editPanel.findViewById(AppResources.IdResources.tv_cut_hint);
        optionsLayout = editPanel.findViewById(AppResources.IdResources.ll_cut_options);

        clipButton = editPanel.findViewById(AppResources.IdResources.btn_option_clip);
        View replaceButton = editPanel.findViewById(AppResources.IdResources.btn_option_replace);

        clipButton.setOnClickListener(v -> onClipClick(v));
        replaceButton.setOnClickListener(v -> onReplaceClick(v));

        // Starts with no selection. It must come after the findViewById calls, because
        // setSelectedIndex uses optionsLayout, cutHint and clipButton.
        setSelectedIndex(-1);

        return editPanel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001){
            // -1 is Activity.RESULT_OK. The toast appears before the payload is parsed, so it
            // shows even when pick_info turns out to be empty.
            if (resultCode == -1 && data != null) {
                Toast.makeText(mFragment.getContext(), "替换成功", Toast.LENGTH_LONG).show();

                String pickInfo = data.getStringExtra("pick_info");
                if (TextUtils.isEmpty(pickInfo)) return;

                JSONArray array = JSON.parseArray(pickInfo);
                if (array == null || array.size() < 1) return;

                // Only the first picked item is used. mimeType 3 marks a video and every other
                // value an image. The clipped path is preferred, with compressPath as the
                // fallback.
                JSONObject item = array.getJSONObject(0);
                JSONObject media = item.getJSONObject("media");
                if (media == null) return;

                // A fresh model replaces the old entry, so only isVideo, originPath and path are
                // set here; the previous clipTimeRange and id are not carried over.
                LiteEffectCreator.LEModel.MediaModel model = new LiteEffectCreator.LEModel.MediaModel();

                if (media.getInteger("mimeType").intValue() == 3) {
                    model.isVideo = true;
                } else {
                    model.isVideo = false;
                }
                model.originPath = media.getString("path");
                model.path = item.getString("clipPath");
                if (TextUtils.isEmpty(model.path)) {
                    model.path = item.getString("compressPath");
                }
                VideoMaterial videoMaterial = timelineEditor.getTimelineData().getVideoMaterials().get(selectedIndex);
                LayerObject object = videoMaterial.mediaObject;
                dataContext.putMedia(object, model);

                clipButton.setText(model.isVideo ? AppResources.StringIds.str_template_panel_cut_clip : AppResources.StringIds.str_template_panel_cut_preview);
            }
        } else if (requestCode == 10002) {
            // Handled whatever the result code. The clip is applied only for a non-empty path and
            // a range of exactly two values.
            String path = null;
            long[] timeRange = null;
            if (data != null && data.getExtras() != null){
                path = data.getExtras().getString("clip_output_path");
                timeRange = data.getExtras().getLongArray("clip_output_point");
                if (!TextUtils.isEmpty(path) && timeRange != null && timeRange.length == 2){
                    applyClip(path, timeRange);
                }
            }

            if (multiTab && mFragment.getActivity() != null){
                // Posted to the main looper, so the parameters are pushed back after this callback
                // has returned.
                new Handler(Looper.getMainLooper()).post(CutSubPanel.this::updateParams2);
            }
        }
    }
}
