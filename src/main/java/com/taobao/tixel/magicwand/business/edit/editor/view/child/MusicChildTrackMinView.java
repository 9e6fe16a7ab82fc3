/*
 * Shows a compact music row. With no tracks it shows an add-music icon and label; otherwise it
 * draws a waveform for each music clip across the clip's time span. setTrackData turns the hint
 * off for a non-empty list and on for a null or empty one, and showMusicHint turns it on without
 * changing the stored tracks. Each waveform comes from either a recorded buffer or precomputed
 * samples, depending on where the clip came from.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.WaveformDrawer;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.List;

public class MusicChildTrackMinView extends AbsChildTrackMinView {

    private TextView labelView;
    private ImageView iconView;
    /**
     * One drawer reused for every clip on every frame.
     */
    private WaveformDrawer waveRenderer;

    public MusicChildTrackMinView(Context context) {
        super(context);
        // The icon and hint start visible, since nothing here hides them.
        initView();
    }

    private void initLabel() {
        labelView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color7FFFFFFF, 12);
        labelView.setText(getResources().getString(R.string.add_audio));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The label starts at dimen40Dp, to the right of the dp12 icon placed at dimen16Dp.
        layoutParams.leftMargin = ThemeConstants.dimen40Dp;
        addView(labelView, layoutParams);
    }

    private void initIcon() {
        iconView = ViewFactory.createImageView(getContext(), R.drawable.ic_add_music);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dp12, ThemeConstants.dp12);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        addView(iconView, layoutParams);
    }

    private void initView() {
        waveRenderer = new WaveformDrawer();
        initIcon();
        initLabel();
    }

    public void showMusicHint() {
        iconView.setVisibility(VISIBLE);
        labelView.setVisibility(VISIBLE);
    }

    @Override
    public void setTrackData(long totalDuration, List<BaseTrack> trackItems) {
        // The base class gets the data first; onDraw then reads the inherited trackItems and
        // totalDuration.
        super.setTrackData(totalDuration, trackItems);
        if (trackItems == null || trackItems.isEmpty()) {
            iconView.setVisibility(VISIBLE);
            labelView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
            labelView.setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing to draw without tracks; the hint views cover that case.
        if (trackItems == null || trackItems.isEmpty()) {
            return;
        }

        int left;
        int right;
        for (BaseTrack baseTrack : trackItems) {
            List<Clip> clipList = baseTrack.getClipList();
            for (Clip clip : clipList) {
                // Only clips of type 4 are drawn, and the cast below relies on every such clip
                // being a MusicClip.
                if (clip.getType() != 4) {
                    continue;
                }
                // Clip times map linearly onto the width; e.g. with totalDuration 10,000,000 and
                // width 1000, a clip from 2,000,000 to 5,000,000 gives left 200 and right 500.
                left = (int) (clip.getStartTimeUs() * getMeasuredWidth() / totalDuration);
                right = (int) (clip.getEndTimeUs() * getMeasuredWidth() / totalDuration);
                MusicClip musicClip = (MusicClip) clip;
                if (musicClip.getFrom() == MusicClip.FROM_RECORD) {
                    if (musicClip.getWaveformBuffer() != null) {
                        // Recorded clips pass the buffer's backing array together with its current
                        // position; a null buffer skips the clip.
                        waveRenderer.drawWaveform(canvas, musicClip.getWaveformBuffer().array(), musicClip.getWaveformBuffer().position(), left, right, getMeasuredHeight());
                    }
                } else {
                    if (musicClip.getWaveformSamples() != null) {
                        // Clips that were not recorded use precomputed samples and are skipped
                        // when those are null.
                        waveRenderer.drawWaveform(canvas, musicClip.getWaveformSamples(), left, right, getMeasuredHeight());
                    }
                }

            }
        }
    }
}
