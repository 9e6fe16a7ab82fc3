/*
 * Hosts the timeline editing area, which is a track/cover child filling everything above a bottom
 * strip, an add button pinned to the top right, and a thin white vertical divider centred
 * horizontally. Nearly every public method forwards its arguments unchanged to the track/cover
 * child. Only the two selection methods do their own work: they turn a Timeline2 selection into
 * start and end fractions of the total duration before forwarding. The view itself also owns the
 * divider's bottom margin and a flag that lets it take all touches from its children. The same
 * callback object is shared with the child, so one implementation handles both the add button and
 * the child's edit events.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

public class EditorView extends FrameLayout {

    /**
     * Handed to the track/cover child and also used for the add button; the button path tolerates
     * null.
     */
    private EditorCallback callback;
    private EditorTrackCoverEditView trackCoverView;
    private ImageView operatorView;
    private View dividerView;

    /**
     * While true, onInterceptTouchEvent claims every gesture, so none of the children receive
     * touch events; it defaults to false.
     */
    private boolean interceptTouch;

    public EditorView(@NonNull Context context, EditorCallback callback) {
        super(context);
        // Must be assigned before initView, because addTrackCoverView passes this callback on to
        // the child it creates.
        this.callback = callback;
        initView();
    }

    private void addTrackCoverView() {
        trackCoverView = new EditorTrackCoverEditView(getContext(), callback);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves a 70dp strip free at the bottom, below the track area.
        layoutParams.bottomMargin = ThemeConstants.dimen70Dp;
        addView(trackCoverView, layoutParams);
    }

    private void addOperatorView() {
        operatorView = new ImageView(getContext());
        operatorView.setImageResource(R.drawable.ic_editor_add);
        // The button is a square one dp larger than a thumb.
        LayoutParams layoutParams = new LayoutParams(ThumbView.thumbSize + ThemeConstants.dimen1Dp,
                ThumbView.thumbSize + ThemeConstants.dimen1Dp);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = ThemeConstants.dimen42Dp;
        addView(operatorView, layoutParams);
        operatorView.setOnClickListener(this::onOperatorClick);
    }

    private void onOperatorClick(View view) {
        if (callback != null) {
            callback.onAddClick();
        }
    }

    /**
     * The order of the addView calls sets drawing order: the track area is at the bottom, the
     * button above it, and the divider on top of both.
     */
    private void initView() {
        setBackgroundColor(ThemeConstants.color0F121D);
        addTrackCoverView();
        addOperatorView();
        addDividerView();
    }

    private void addDividerView() {
        dividerView = new View(getContext());
        dividerView.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(
                (ThemeConstants.dimen1Dp + ThemeConstants.dp2) / 2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // With MATCH_PARENT height, these top and bottom margins decide the divider's visible
        // length; setDividerExpanded changes only the bottom one.
        layoutParams.topMargin = ThemeConstants.dimen46Dp;
        layoutParams.bottomMargin = ThemeConstants.dimen80Dp;
        addView(dividerView, layoutParams);
    }

    public void setTrackItems(long mainDurationUs, List<ProgressDataModel.ProgressMarker> editorTrackList) {
        trackCoverView.setProgressData(mainDurationUs, editorTrackList);
    }

    public void updateClip(String dataModelId, TimelineClip data) {
        trackCoverView.setPipClipData(dataModelId, data);
    }

    public void setClips(List<TimelineClip> editTrackBindList, long mainDurationUs, float pixelPerUs) {
        trackCoverView.setThumbsWithWidth(editTrackBindList, mainDurationUs, pixelPerUs);
    }

    public void clearSelection() {
        trackCoverView.postRefreshThumbs();
    }

    public void scrollToStart() {
        trackCoverView.showChildTracks();
    }

    public void scrollToEnd() {
        trackCoverView.showGroupTrack();
    }

    public void refreshTrack() {
        trackCoverView.hideGroupTrack();
    }

    public void setTimelineClips(long durationUs, List<TimelineClip> groupTrackDataList) {
        trackCoverView.setGroupData(durationUs, groupTrackDataList);
    }

    public void updateData(Timeline2 timeline, float pixelPerUs) {
        trackCoverView.updateMusicProgress(timeline, pixelPerUs);
    }

    public void updateCover(String filePath, boolean translucent, boolean select, boolean newCover,
            float pixelPerUs) {
        trackCoverView.postThumbUpdate(filePath, translucent, select, newCover, pixelPerUs);
    }

    public void setZoom(float newVal) {
        trackCoverView.scrollToFraction(newVal);
    }

    public void updateItemAt(int position, Timeline2 timeline) {
        trackCoverView.updateClipsByType(position, timeline);
    }

    public void updateTimeline(Timeline2 timeline) {
        trackCoverView.setGroupTrackData(timeline);
    }

    public void bindItemAt(int position, Timeline2 timeline) {
        trackCoverView.bindTrackData(position, timeline);
    }

    /**
     * Uses the clips returned for flag 2 and maps the selected one to fractions of the total
     * duration. For example, a clip from 2,000,000 to 5,000,000 us in a 10,000,000 us timeline
     * gives 0.2 and 0.5. With no selected clip, stopThumbLoading is called instead.
     */
    public void updateSelectionLayout(Timeline2 timeline) {
        Clip foundVideoClipModel = null;
        // The loop does not break, so if several clips are selected the last one found wins.
        for (Clip videoClipModel : timeline.getClipsByFlags(2)) {
            if (videoClipModel.isSelected()) {
                foundVideoClipModel = videoClipModel;
            }
        }
        if (foundVideoClipModel != null) {
            float leftPercent = foundVideoClipModel.getStartTimeUs() * 1.0F
                    / timeline.getTotalDurationUs();
            float rightPercent = foundVideoClipModel.getEndTimeUs() * 1.0F
                    / timeline.getTotalDurationUs();
            trackCoverView.setThumbViewport(leftPercent, rightPercent);
        } else {
            trackCoverView.stopThumbLoading();
        }
    }

    public void setData(Timeline2 timeline) {
        trackCoverView.setThumbData(timeline);
    }

    /**
     * Finds the first selected marker and sends the span up to the next marker, as fractions of
     * the total duration, together with whether it is the first or last marker. For markers at 0,
     * 3 and 6 s, a 9 s main track and 10 s total, selecting index 1 sends 0.3 and 0.6 with both
     * flags false. Selecting index 2 sends 0.6 and 0.9 with the last flag true. With no selected
     * marker, startThumbLoading runs.
     */
    public void alignSplitSlider(Timeline2 timeline) {
        final List<Clip> dataModelList = timeline
                .getClipsByFlags(256);
        // With no flag-256 clips, nothing is forwarded at all.
        if (dataModelList.isEmpty()) {
            return;
        }
        // Requires the first flag-256 clip to be a ProgressDataModel; any other type throws
        // ClassCastException.
        ProgressDataModel model = (ProgressDataModel) dataModelList.get(0);
        for (int i = 0; i < model.getMarkers().size(); i++) {
            final ProgressDataModel.ProgressMarker currModel = model.getMarkers().get(i);
            if (currModel.isSelect()) {
                long currUs = currModel.getTimeUs();
                // The last marker has no successor, so its span ends at the main track duration
                // rather than the total duration.
                long nextUs = i == model.getMarkers().size() - 1 ?
                        timeline.getMainTrackDurationUs() : model.getMarkers().get(i + 1).getTimeUs();
                float leftPercent =
                        currUs * 1.0F / timeline.getTotalDurationUs();
                float rightPercent =
                        nextUs * 1.0F / timeline.getTotalDurationUs();
                trackCoverView.setThumbWindow(leftPercent, rightPercent,
                        i == 0,
                        i == model.getMarkers().size() - 1);
                return;
            }
        }
        trackCoverView.startThumbLoading();
    }

    public void setDividerExpanded(boolean expanded) {
        // Expanded uses a 68dp bottom margin instead of 80dp, which makes the divider 12dp longer.
        // setLayoutParams is called again so the new margin is laid out.
        LayoutParams layoutParams = (LayoutParams) dividerView.getLayoutParams();
        layoutParams.bottomMargin = expanded ? ThemeConstants.dimen68Dp
                : ThemeConstants.dimen80Dp;
        dividerView.setLayoutParams(layoutParams);
    }

    public void scrollTrackTo(int offset) {
        trackCoverView.scrollByOffset(offset);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setOperatorViewShow(boolean show) {
        // INVISIBLE hides the button but keeps its layout space; the same flag also toggles the
        // sound and cover parts of the track area.
        operatorView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        trackCoverView.setSoundShow( show);
        trackCoverView.setCoverShow( show);
    }

    public void setScrollViewWidth(long durationUs, long mainDurationUs, float max) {
        trackCoverView.setScrollViewWidth(durationUs,mainDurationUs,max);
    }

    public void setSoundState(boolean select) {
        trackCoverView.setSoundState(select);
    }

    public void setCoverImage(String coverImagePath) {
        trackCoverView.loadCoverImage(coverImagePath);
    }

    /**
     * Extends the child's callback, so a single object passed to the constructor serves both this
     * view and the track area.
     */
    public interface EditorCallback extends EditorTrackCoverEditView.EditCallback {

        void onAddClick();
    }
}
