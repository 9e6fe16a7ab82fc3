/*
 * Hosts a timeline above three switchable sub-panels (product, text and cut), keyed 0, 1 and 2 in
 * a SparseArray. onCreateView builds a vertical layout with the timeline frame on top and one
 * frame below that holds all panel views, hidden, and then shows panel 0. setPosition swaps the
 * visible panel, and getPosition reports its panel type. Preview, export and clip callbacks from
 * the effect host drive the timeline controller's playing state, time and prepared state, and
 * activity results go to every panel.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BaseSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.CutSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.ProductSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.TextSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

public class TimelineEditorFragment extends BaseEditorFragment {

    /**
     * Panels by key; setPosition looks up the keys stored in onCreateView.
     */
    private SparseArray<BaseSubPanel> panels = new SparseArray<>();

    /**
     * Null until onCreateView, so setPosition before then only stores the value and switches
     * nothing.
     */
    private BaseSubPanel currentPanel;

    /**
     * Created in onCreateView; the callbacks and onDestroy dereference it, so they rely on the
     * view having been built.
     */
    private TimeLineController timelineController;

    private void showPanel(BaseSubPanel panel) {
        panel.show2();
        // Tracks the template id with getPosition, which is already the new panel's type because
        // currentPanel is assigned before each showPanel call.
        TemplateTrack.TimelineTrack.setTimelineParams(dataContext.templateId, getPosition());
    }

    private void hidePanel(BaseSubPanel panel) {
        panel.hide();
    }

    @Override
    public void onPreviewStart() {
        super.onPreviewStart();
        timelineController.setPlaying(true);
    }

    @Override
    public void onPreviewPause() {
        super.onPreviewPause();
        timelineController.setPlaying(false);
    }

    @Override
    public void onExportStart() {
        super.onExportStart();
        // Export clears the timeline's playing flag, just as a pause does.
        timelineController.setPlaying(false);
    }

    @Override
    public void onClipsLoaded() {
        // Tells the controller the clips are ready; the base body is empty, so no super call is
        // needed.
        timelineController.onPrepared();
    }

    @Override
    public int getPosition() {
        // Before any panel exists, this falls back to the stored position.
        if (currentPanel == null) {
            return super.getPosition();
        }
        return currentPanel.getPanelType();
    }

    @Override
    public void onPreviewTime(long time) {
        timelineController.onPreviewTimeChanged(time);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        // Switches only when a panel is shown and the key differs: with panel 0 visible,
        // setPosition(2) hides product and shows cut. The key must be one stored in panels, since
        // get returns null for any other.
        if (currentPanel != null && position != currentPanel.getPanelType()) {
            hidePanel(currentPanel);
            currentPanel = panels.get(position);
            showPanel(currentPanel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Walks by index through keyAt, so each panel receives every result whatever its request
        // code.
        for (int i = 0; i < panels.size(); i++) {
            panels.get(panels.keyAt(i)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout timelineView = new FrameLayout(context);
        timelineController = new TimeLineController();
        // attach takes effectCreator and dataContext, so both setters must run before the view is
        // created.
        timelineController.attach(timelineView, effectCreator, dataContext);

        rootView.addView(timelineView);

        // Each panel gets this fragment, the root layout, and the shared controller and host
        // before its view is made.
        panels.put(0, new ProductSubPanel(this, rootView, dataContext, timelineController, effectCreator));
        panels.put(1, new TextSubPanel(this, rootView, dataContext, timelineController, effectCreator));
        panels.put(2, new CutSubPanel(this, rootView, dataContext, timelineController, effectCreator));

        FrameLayout panelViewGroup = new FrameLayout(context);
        // As the last child with MATCH_PARENT height, the panel frame fills the space left below
        // the timeline.
        rootView.addView(panelViewGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < panels.size(); i++) {
            BaseSubPanel panel = panels.get(panels.keyAt(i));
            View panelView = panel.getOrCreateView(inflater, container, savedInstanceState);
            // Every panel view starts GONE and fills the same centered frame, so the panel views
            // overlap.
            panelView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            panelViewGroup.addView(panelView, params);
        }
        // Panel 0 is shown first, so getPosition returns its type until setPosition picks another.
        currentPanel = panels.get(0);
        showPanel(currentPanel);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreateView after the fragment's own teardown.
        timelineController.release();
    }
}
