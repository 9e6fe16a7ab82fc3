/*
 * Holds the recorder screen's controls and recomputes their visibility, clickability and labels
 * from RecorderModel, TPClipManager and TaopaiParams in update(). update() runs at the end of
 * construction, from onClipListChanged and whenever the mode scroller centers an item, so other
 * model changes show only after one of these is called. Clicks on the ratio switch cycle the
 * aspect ratio mode, and the QnA change button delegates to the model's callback.
 * updateInWindowMode sets some of the same views, and a later update() recomputes the scroller and
 * QnA panel but not the parallel-record or record-button parents.
 */
package com.taobao.taopai.business.record;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.view.RecordModeScrollView;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPClipManager;

public class RecorderBinding implements View.OnClickListener {

    public final View ll169landscapetips;
    public final View llBottomFunction;
    public final View viewActionButtonParent;
    public final View viewParallelRecordParent;
    public final View viewRecordBtnParent;
    public final View viewRecordModeParent;
    public final TextView viewRatioSwitch;
    public final View viewPaster;
    public final View viewFilter;
    public final View viewMusic;
    public final View viewImported;
    public final View ivPreview;

    public RecordModeScrollView scrollView;
    public View viewQnaRoot;
    public TextView viewQnaText;
    public View viewQnaChange;

    public final TPClipManager clipManager;
    public final RecorderModel model;
    public final TaopaiParams params;

    public RecorderBinding(View root, TPClipManager clipManager,
        RecorderModel model, TaopaiParams params) {
        this.clipManager = clipManager;
        this.model = model;
        this.params = params;
        Resources resources = root.getContext().getResources();
        ll169landscapetips = root.findViewById(R.id.ll_169_landscape_tips);
        llBottomFunction = root.findViewById(R.id.ll_bottom_function);

        viewActionButtonParent = root.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        viewParallelRecordParent = root.findViewById(R.id.taopai_recorder_video_recorder_controller);
        viewRecordBtnParent = root.findViewById(R.id.fl_record_btn);
        viewRecordModeParent = root.findViewById(R.id.ls_record_mode);
        viewRatioSwitch = viewActionButtonParent.findViewById(R.id.img_scope);
        viewRatioSwitch.setOnClickListener(this);

        viewPaster = root.findViewById(R.id.img_add_paster);
        viewFilter = root.findViewById(R.id.taopai_recorder_filter_text);
        viewMusic = root.findViewById(R.id.img_add_music);
        viewImported = root.findViewById(R.id.v_add_local_video);
        ivPreview = root.findViewById(R.id.taopai_recorder_preview);

        // Uses the same id as viewRecordModeParent, so both fields refer to one view.
        scrollView = root.findViewById(R.id.ls_record_mode);

        // The label array comes from a resource chosen by params, and its order defines the
        // positions later passed to itemCentered.
        String[] labels = resources.getStringArray(params.getRecordModeListRes());
        scrollView.initView(labels);
        scrollView.setRecordModeListener(new RecordModeScrollView.RecodeModeScrollListener() {
            @Override
            public void itemCentered(int position) {
                // The centered position is stored as the workflow type unchanged, so label order
                // must match the type values. Type 1 is the value that makes update() show the QnA
                // panel.
                RecorderBinding.this.model.setWorkflowType(position);
                // Every position refreshes the whole layout, so the QnA panel and the
                // mode-dependent controls follow the new workflow type.
                update();
            }
        });

        viewQnaRoot = root.findViewById(R.id.tp_record_qan_root);
        viewQnaText = root.findViewById(R.id.tv_qna_text);
        viewQnaChange = root.findViewById(R.id.tv_qna_change);
        viewQnaChange.setOnClickListener(this);

        // hide() sets the preview to GONE, but update() right after replaces that with INVISIBLE
        // or VISIBLE from the clip manager's state.
        hide();
        update();
    }

    public void onClipListChanged() {
        update();
    }

    public void setPreviewOnClickListener(View.OnClickListener onClickListener) {
        if (ivPreview != null) {
            ivPreview.setOnClickListener(onClickListener);
        }
    }

    public void updateInWindowMode(boolean windowMode) {
        int targetVisibility = windowMode ? View.INVISIBLE : View.VISIBLE;
        viewParallelRecordParent.setVisibility(targetVisibility);
        viewRecordBtnParent.setVisibility(targetVisibility);
        viewRecordModeParent.setVisibility(targetVisibility);
        scrollView.setVisibility(targetVisibility);
        int visibility = View.INVISIBLE;
        // In window mode the recording controls and QnA panel are hidden. Otherwise the panel
        // shows only when QnA is forced or the workflow type is 1.
        if (targetVisibility == View.VISIBLE && (model.forceQnaMode() || model.getWorkflowType() == 1)) {
            visibility = View.VISIBLE;
        }
        viewQnaRoot.setVisibility(visibility);

    }

    public void update() {
        if (ivPreview != null) {
            // The preview follows clipManager.isEmpty(), while the checks below use
            // model.isClipsEmpty().
            int visibility = this.clipManager.isEmpty() ? View.INVISIBLE : View.VISIBLE;
            this.ivPreview.setVisibility(visibility);
        }

        if (ll169landscapetips != null) {
            // The landscape tip shows only when auto-rotate is allowed, nothing is recording, the
            // video is landscape and the device is not landscape.
            int visibility = (model.isAutoRotateDisabled() || model.isRecording() || !model.isVideoLandscape() || model.isDeviceLandscape()) ?
                View.INVISIBLE : View.VISIBLE;
            ll169landscapetips.setVisibility(visibility);
        }

        if (llBottomFunction != null) {
            // With both video and device landscape the bottom bar is hidden. Any other combination
            // shows it.
            int visibility = (model.isVideoLandscape() && model.isDeviceLandscape()) ? View.INVISIBLE : View.VISIBLE;
            llBottomFunction.setVisibility(visibility);
        }

        if (viewActionButtonParent != null) {
            int visibility = (model.isRecording() || (model.isVideoLandscape() && model.isDeviceLandscape())) ? View.INVISIBLE : View.VISIBLE;
            viewActionButtonParent.setVisibility(visibility);

            // Once a clip exists the ratio switch is neither clickable nor activated, so the
            // aspect ratio can only change before the first clip.
            if (!model.isClipsEmpty()) {
                viewRatioSwitch.setClickable(false);
                viewRatioSwitch.setActivated(false);
            } else {
                viewRatioSwitch.setClickable(true);
                viewRatioSwitch.setActivated(true);
            }
            // A null list or fewer than two ratios removes the switch with GONE, since there is
            // nothing to cycle.
            if (model.getRatioSupported() != null &&
                model.getRatioSupported().size() >= 2) {
                viewRatioSwitch.setVisibility(View.VISIBLE);
            } else {
                viewRatioSwitch.setVisibility(View.GONE);
            }
            setRatioWidget(model.getVideoAspectRatioMode());
        }


        int visibilityAny = model.isRecording() ? View.INVISIBLE : View.VISIBLE;

        if (params.pasterEntryOff) {
            viewPaster.setVisibility(View.INVISIBLE);
        } else {
            viewPaster.setVisibility(visibilityAny);
        }

        if (model.isFilterEntryOff()) {
            viewFilter.setVisibility(View.INVISIBLE);
        } else {
            viewFilter.setVisibility(visibilityAny);
        }

        if (params.recordMusicOff) {
            viewMusic.setVisibility(View.INVISIBLE);
        } else {
            viewMusic.setVisibility(visibilityAny);
        }

        // The import entry needs the picker button option and an empty clip list. The
        // portrait-to-landscape check below can still hide it.
        viewImported.setVisibility(params.hasRecordVideoPickerButton() && model.isClipsEmpty() ? visibilityAny : View.INVISIBLE);

        // Overrides the music visibility chosen above: once a clip exists, music is hidden
        // whatever recordMusicOff says.
        if (!model.isClipsEmpty()) {
            viewMusic.setVisibility(View.INVISIBLE);
        }

        if (model.isPortraitToLandscapeMode()) {
            viewImported.setVisibility(View.INVISIBLE);
        }

        // The mode scroller shows only when QnA is not forced, nothing is recording and no clip
        // exists.
        int targetVisibility = (model.forceQnaMode() || model.isRecording() || !model.isClipsEmpty())
            ? View.INVISIBLE : View.VISIBLE;

        scrollView.setVisibility(targetVisibility);

        scrollView.setMode(model.getWorkflowType());

        // The QnA panel depends only on forced mode or workflow type 1, not on recording or clips.
        int visibility = (model.forceQnaMode() || model.getWorkflowType() == 1)
            ? View.VISIBLE : View.INVISIBLE;

        viewQnaRoot.setVisibility(visibility);
        // Outside forced mode the text stays as last set through setQnaText.
        if (model.forceQnaMode()) {
            viewQnaText.setText(params.topicTitle);
        }
        // For example, workflow type 1, not forced, no clips and idle shows the change button.
        // Recording or the first clip hides it while the panel stays visible.
        int qnaChangeVisibility = visibility == View.VISIBLE && model.isClipsEmpty()
            && !model.forceQnaMode() && !model.isRecording()? View.VISIBLE : View.INVISIBLE;

        viewQnaChange.setVisibility(qnaChangeVisibility);
    }

    public void setQnaText(String text) {
        viewQnaText.setText(text);
    }

    public void hide() {
        if (ivPreview != null) {
            ivPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.img_scope) {

            // The label is updated from the next mode before the model stores that mode.
            int mode = model.getNextRatioMode();
            setRatioWidget(mode);
            model.setVideoAspectRatioMode(mode);
        } else if (id == R.id.tv_qna_change) {
            // Without a callback, the tracking event still fires.
            if (model.getCallback() != null) {
                model.getCallback().tochangeQna();
            }
            TPUTUtil.QNA.onChangeQClicked();
        }
    }

    // aspect ratio mode flags: 1 = 9:16, 2 = 1:1, 4 = 16:9, 8 = 3:4
    public final void setRatioWidget(int mode) {
        // Any other mode value leaves the current label text unchanged.
        switch (mode) {
            case 1:
                viewRatioSwitch.setText("9:16");
                break;
            case 8:
                viewRatioSwitch.setText("3:4");
                break;
            case 2:
                viewRatioSwitch.setText("1:1");
                break;
            case 4:
                viewRatioSwitch.setText("16:9");
                break;
        }
    }
}
