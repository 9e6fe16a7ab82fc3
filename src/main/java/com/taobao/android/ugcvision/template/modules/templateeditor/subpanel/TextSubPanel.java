/*
 * Edits the template's text layers, which are the keys of dataContext.textByClip. Selecting a
 * layer pauses the preview and seeks to the layer. Only layers whose begin time falls within a
 * configured delta of it stay clickable, and a TextRefreshTask is stored that later copies those
 * layers into the preview container. Confirmed edits from the edit bar are written with
 * dataContext.putText. createView adds the edit bar to the activity's sub container and returns a
 * separate hit-area view as the panel root, so reset and the selection methods depend on
 * createView having found previewContainer.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.android.ugcvision.template.widget.DashBorderFrameLayout;
import com.taobao.android.ugcvision.template.widget.SoftInputObserver;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字二级面板
 */
public class TextSubPanel extends BaseSubPanel {
    /**
     * Layer that onConfirmText writes to; while it is null, confirming does nothing.
     */
    LayerObject selectedLayer;
    /**
     * Layers near the current selection time, filled by updateVisibleLayers and copied into the
     * preview container by updateLayerObjects.
     */
    List<LayerObject> layersInRange = new ArrayList<>();

    DashBorderFrameLayout previewContainer;

    ViewGroup editBar;
    EditText editText;
    TextView countView;
    ImageView confirmButton;

    enum SelectState{
        UNSELECTED, SELECTED_AND_MATCH_TIME, SELECTED_AND_NOT_MATCH_TIME
    }
    /**
     * reset returns this to UNSELECTED.
     */
    SelectState selectState = SelectState.UNSELECTED;

    /**
     * Set by selectLayer and cleared only by reset.
     */
    private boolean editing;

    /**
     * Gates onConfirmText; while it is false, a toast reports the layer's minimum text length
     * instead of saving.
     */
    boolean hasMinLength;

    public TextSubPanel(Fragment fragment, ViewGroup parent,
                 DataContext dataContext, TimeLineController timelineEditor, LiteEffectHost templateEditor) {
        super(fragment, parent, dataContext, timelineEditor, templateEditor);
        editing = false;
    }

    /**
     * Clears the selection, the preview container's layers and any queued refresh, then makes
     * every text layer clickable again.
     */
    final void reset(){
        selectedLayer = null;
        layersInRange.clear();
        previewContainer.setLayerObjects(null);
        pendingTask = null;
        enableAllLayers();

        selectState = SelectState.UNSELECTED;
        editing = false;
    }

    final void enableAllLayers(){
        if (dataContext.textByClip.getData() != null && !dataContext.textByClip.getData().isEmpty()) {
            for (LayerObject layer : dataContext.textByClip.getData().keySet()) {
                layer.setClickable(true);
            }
        }
    }

    private void updateLayerObjects(){
        LayerObject[] layers = layersInRange.toArray(new LayerObject[0]);
        previewContainer.setLayerObjects(layers);
    }

    /**
     * Matches by start time, end time (begin plus duration) and bound text. A layer beginning at
     * 2000 with duration 1500 matches an entry with start 2000, end 3500 and the same text. The
     * first match wins, and -1 means none was found.
     */
    int indexOfText(LayerObject layer){
        if (timelineEditor.getTimelineData().getFlowerTexts().isEmpty()){
            return -1;
        }
        List<FlowerText> textArray = timelineEditor.getTimelineData().getFlowerTexts();
        int count = textArray.size();
        for (int i = 0; i < count; i++){
            FlowerText item = textArray.get(i);
            if (item.startTime == layer.getBeginTime()
                    && item.endTime == layer.getBeginTime() + layer.getDuration()
                    && TextUtils.equals(item.text, layer.getContent().bindDataValue)){
                return i;
            }
        }
        return -1;
    }

    @Nullable
    LayerObject findLayerByText(@NonNull FlowerText text){
        if (dataContext.textByClip.getData() != null && !dataContext.textByClip.getData().isEmpty()) {
            for (LayerObject layer: dataContext.textByClip.getData().keySet()){
                if (layer.getBeginTime() == text.startTime
                        && layer.getBeginTime() + layer.getDuration() == text.endTime
                        && TextUtils.equals(layer.getContent().bindDataValue, text.text)){
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * Narrows the clickable layers to the selected layer's begin time, stops playback and seeks to
     * its visible start. It does not refresh the preview immediately; it queues a TextRefreshTask
     * whose callback is updateLayerObjects.
     */
    final void selectLayer(@NonNull LayerObject layer){
        editing = true;
        updateVisibleLayers(layer.getBeginTime());

        templateEditor.stopPreview2();
        templateEditor.seekTo(layer.getVisibleStartTime());

        previewContainer.setShowEditText(true);

        pendingTask = new TextRefreshTask(layer, TextSubPanel.this::updateLayerObjects);
    }

    /**
     * The window is open on both ends: with a delta of 100 and a time of 2000, a layer beginning
     * at 1950 is kept and one at 2100 is not. Layers outside the window are made unclickable.
     */
    private void updateVisibleLayers(long timeInMs){
        layersInRange.clear();
        if (dataContext.textByClip.getData() != null && !dataContext.textByClip.getData().isEmpty()) {
            int delta = UmiConfig.getGroupTextStartTimeDelta();
            for (LayerObject layer: dataContext.textByClip.getData().keySet()){
                boolean clickable = false;
                if (layer.getBeginTime() < timeInMs + delta && layer.getBeginTime() > timeInMs - delta){
                    layersInRange.add(layer);
                    clickable = true;
                }
                layer.setClickable(clickable);
            }
        }
    }

    /**
     * Wraps the refresh callback together with the layer it was queued for; run only invokes the
     * callback.
     */
    static class TextRefreshTask implements Runnable{
        public LayerObject layer;
        public Runnable callback;

        public TextRefreshTask(LayerObject layer, Runnable callback) {
            this.layer = layer;
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.run();
        }
    }

    TextRefreshTask pendingTask;

    /**
     * Same window test as updateVisibleLayers, but it changes only clickability and leaves
     * layersInRange untouched.
     */
    final void updateClickableLayers(long timeInMs){
        if (dataContext.textByClip.getData() != null && !dataContext.textByClip.getData().isEmpty()) {
            int delta = UmiConfig.getGroupTextStartTimeDelta();
            for (LayerObject layer: dataContext.textByClip.getData().keySet()){
                boolean clickable = false;
                if (layer.getBeginTime() < timeInMs + delta && layer.getBeginTime() > timeInMs - delta){
                    clickable = true;
                }
                layer.setClickable(clickable);
            }
        }
    }

    private void onConfirmText(LayoutInflater inflater, View view) {
        if (selectedLayer == null) {
            return;
        }
        if (hasMinLength){
            editBar.setVisibility(View.GONE);
            ScreenUtils2.hideKeyboard(editText);
            // The text is read before the field is cleared, so the saved value is what the user
            // typed.
            String text = editText.getText().toString();
            editText.setText("");
            dataContext.putText(selectedLayer, text);
            TemplateTrack.TextTrack2.trackTextEditConfirm(dataContext.templateId,
                    selectedLayer,
                    text);
        } else {
            String tip = inflater.getContext().getString(AppResources.StringIds.str_template_panel_text_min_tip);
            Toast.makeText(inflater.getContext(), String.format(tip, selectedLayer.getMinTextLength()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getPanelType() {
        return 1;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View editPanel = inflater.inflate(AppResources.LayoutResources.lay_template_editor_panel_text, null);

        // previewContainer is looked up in the activity, not in the inflated panel, and the cast
        // requires the inflater's context to be an Activity.
        previewContainer = ((Activity) inflater.getContext()).findViewById(AppResources.IdResources.preview_container);
        previewContainer.setBorderWidth(ScreenUtils2.dp2px(inflater.getContext(), 1.0f));
        previewContainer.setInterval(ScreenUtils2.dp2px(inflater.getContext(), 2.0f));

        editBar = editPanel.findViewById(AppResources.IdResources.lay_template_edit_text_bar);
        confirmButton = editPanel.findViewById(AppResources.IdResources.btn_template_edit_text_ok);
        editText = editPanel.findViewById(AppResources.IdResources.input_template_edit_text_input);
        countView = editPanel.findViewById(AppResources.IdResources.info_template_edit_text_count);

        ViewGroup parentPanel = ((Activity) inflater.getContext()).findViewById(AppResources.IdResources.template_editor_sub_container);
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        surfaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The edit bar lives in the activity's sub container, aligned to the bottom at full width,
        // so show2 and hide on this panel do not toggle it.
        parentPanel.addView(editPanel, surfaceParams);

        // The listeners receive this panel; because getOrCreateView caches the root, they are
        // registered only once per panel.
        timelineEditor.addClickListener(new TextTimelineClickListener(this));
        templateEditor.addPrepareListener(new TextPreparedListener(this, inflater));
        templateEditor.addPreviewListener(new TextPlaybackListener(this));

        ViewGroup.LayoutParams layoutParams = parentPanel.getLayoutParams();
        // Stretches the sub container to the real screen height minus the status bar.
        layoutParams.height = ScreenUtils2.getRealScreenHeight((Activity) inflater.getContext()) - ScreenUtils2.getStatusBarHeight(inflater.getContext());
        parentPanel.setLayoutParams(layoutParams);

        confirmButton.setOnClickListener(v -> onConfirmText(inflater, v));
        TextInputWatcher watcher = new TextInputWatcher(this, inflater);
        editText.addTextChangedListener(watcher);

        SoftInputObserver softInputPresenter = new SoftInputObserver(((Activity) inflater.getContext()).findViewById(AppResources.IdResources.template_editor_container));
        softInputPresenter.setCallback(new TextSubPanelCallback(this));

        // text hit area
        View hitArea = inflater.inflate(AppResources.LayoutResources.lay_template_editor_panel_text_hit, null);
        // The hit area becomes mRootView, which the base class's show2 and hide toggle.
        return hitArea;
    }

    @Override
    public void show2() {
        super.show2();
        // View mode 2 for text, where CutSubPanel uses 3.
        timelineEditor.setViewMode(2);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
