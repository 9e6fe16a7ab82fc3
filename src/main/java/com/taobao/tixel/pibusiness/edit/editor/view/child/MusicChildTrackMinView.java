/*
 * Draws a compact overview of the audio track groups. For each clip of type 4 it renders a
 * waveform across the horizontal range that the clip's start and end times cover, scaled from
 * totalDurationUs to the view width. clipGroups and totalDurationUs come from the base class
 * through setData. An add icon and label appear when the data is empty and hide once groups are
 * present.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.music.WaveformRenderer;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioTrack2;

import java.util.List;

public class MusicChildTrackMinView extends AbsChildTrackMinView<AudioTrack2> {

    /**
     * Shared renderer used for every clip on each draw.
     */
    private WaveformRenderer waveRenderer;
    private ImageView addIcon;
    private TextView addLabel;

    public MusicChildTrackMinView(Context context) {
        super(context);
        // Runs after the base constructor, so the icon and label are added on top of anything the
        // base class adds.
        initView();
    }


    private void initView() {
        waveRenderer = new WaveformRenderer();
        initIcon();
        initLabel();
    }

    private void initLabel() {
        addLabel = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHex7FFFFFFF, 12);
        addLabel.setText(getResources().getString(AppResources.StringRes2.add_audio));
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Placed to the right of the add icon, which starts at dimen16dp.
        lp.leftMargin = UiStyles.dimen40dp;
        addView(addLabel, lp);
    }

    private void initIcon() {
        addIcon = UiViewFactory.impl.createImageView(getContext(), AppResources.DrawableRes2.ic_add_music);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(UiStyles.dp12, UiStyles.dp12);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UiStyles.dimen16dp;
        addView(addIcon, lp);
    }

    /**
     * Brings the placeholder back and empties the clipGroups list it holds. When no list is held
     * it changes only the placeholder.
     */
    public void clearClipList() {
        addIcon.setVisibility(VISIBLE);
        addLabel.setVisibility(VISIBLE);
        if (null != clipGroups) {
            clipGroups.clear();
            invalidate();
        }
    }

    @Override
    public void setData(long totalDurationUs, List<AudioTrack2> list) {
        // The base class stores the data first; the placeholder below depends only on whether the
        // list is null or empty.
        super.setData(totalDurationUs, list);
        if (null == list || list.isEmpty()) {
            addIcon.setVisibility(VISIBLE);
            addLabel.setVisibility(VISIBLE);
        } else {
            addIcon.setVisibility(GONE);
            addLabel.setVisibility(GONE);
        }
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != clipGroups && !clipGroups.isEmpty()) {
            for (AudioTrack2 group : clipGroups) {
                for (BaseClip clip : group.getClipList()) {
                    // only audio clips carry a waveform
                    if (clip.getClipType() != 4)
                        continue;
                    // Maps time to pixels. With a total of 10,000,000 µs and a width of 500, a
                    // clip starting at 2,000,000 µs begins at x = 100.
                    int startX = (int) (clip.getStartTimeUs() * getMeasuredWidth() / totalDurationUs);
                    int endX = (int) (clip.getEndTimeUs() * getMeasuredWidth() / totalDurationUs);
                    AudioClip audioClip = (AudioClip) clip;
                    // Recorded clips pass the waveform buffer's backing array together with its
                    // current position. Other audio clips use a ready-made waveform array. When
                    // the chosen source is null, nothing is drawn for that clip.
                    if (((AudioClip) clip).getFrom() == AudioClip.FROM_RECORD) {
                        if (null != audioClip.getWaveformBuffer())
                            waveRenderer.drawWaveform(canvas, audioClip.getWaveformBuffer().array(), audioClip.getWaveformBuffer().position(), startX, endX, getMeasuredHeight());

                    } else {
                        if (null != audioClip.getWaveform())
                            waveRenderer.drawWaveform(canvas, audioClip.getWaveform(), startX, endX, getMeasuredHeight());

                    }

                }
            }
        }
    }
}
