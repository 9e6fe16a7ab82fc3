/*
 * Stacks compact, fixed-height track rows in a vertical column and fills them from a timeline. The
 * rows are, in the order they are added: picture-in-picture on top, then music, default, sticker,
 * progress and an "other" row. updateTracks binds five rows by passing each row's type code to the
 * timeline's getTracksByType, and it shows a row only when some track of that type has clips. The
 * picture-in-picture row is driven separately, through updatePipTrack with a clip list. Each row
 * reports touches through a small static helper that forwards its type code and a progress ratio
 * to the one listener given at construction.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

public class ChildTrackMinGroupView extends LinearLayout {

    /**
     * 轨道高度
     */
    public static final int TRACK_MIN_HEIGHT = ThemeConstants.dp24;
    /**
     * The music row is the only row left visible from construction; with no music clips it shows
     * its add-music hint instead of collapsing.
     */
    private MusicChildTrackMinView musicView;
    /**
     * The picture-in-picture row; updateTracks never touches it, only updatePipTrack does.
     */
    private PipChildTrackMinView pipView;

    private DefaultChildTrackMinView defaultView;
    private StickerChildTrackMinView stickerView;
    private ProgressChildTrackMinView progressView;
    /**
     * A second DefaultChildTrackMinView instance, told apart from defaultView only by type code 64
     * instead of 8.
     */
    private DefaultChildTrackMinView otherView;

    /**
     * The listener may be null; every notify helper checks it when a touch arrives, so a null
     * listener just drops touches.
     */
    public ChildTrackMinGroupView(@NonNull Context context, TrackTouchListener trackTouchListener) {
        super(context);
        initTrackViews(trackTouchListener);
    }

    /**
     * The type code picks both the tracks fetched from timeline2 and the special case below;
     * trackView must be a MusicChildTrackMinView whenever type is 4, or the cast throws
     * ClassCastException.
     */
    private void bindTrackView(int type, long totalDuration, Timeline2 timeline2, AbsChildTrackMinView trackView) {
        List<BaseTrack> tracks = timeline2.getTracksByType(type);
        if (hasVisibleClips(tracks)) {
            trackView.setTrackData(totalDuration, tracks);
            trackView.setVisibility(VISIBLE);
        } else {
            // For type 4 the row stays visible and only its hint is shown; setTrackData is not
            // called on this path, so the row keeps whatever track data it was given earlier.
            if (type == 4) {
                //特殊处理配乐的显示与隐藏
                ((MusicChildTrackMinView) trackView).showMusicHint();
            } else {
                trackView.setVisibility(GONE);
            }
        }
    }

    /**
     * A track list counts as empty when it is null, empty, or every track reports zero clips; e.g.
     * two tracks with 0 and 3 clips return true at the second track.
     */
    private boolean hasVisibleClips(List<BaseTrack> tracks) {
        if (tracks != null && !tracks.isEmpty()) {
            for (BaseTrack track : tracks) {
                if (track.getClipCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initTrackViews(TrackTouchListener trackTouchListener) {
        // Children are added top to bottom in the order of these calls, so reordering the calls
        // reorders the rows on screen.
        setOrientation(VERTICAL);
        initPipView(trackTouchListener);
        initMusicView(trackTouchListener);
        initDefaultView(trackTouchListener);
        initStickerView(trackTouchListener);
        initProgressView(trackTouchListener);
        initOtherView(trackTouchListener);
    }

    /**
     * 画中画轨道
     */
    private void initPipView(TrackTouchListener trackTouchListener) {
        pipView = new PipChildTrackMinView(getContext());
        // This is the first row, so its top margin is dp8 rather than the dp20 of later rows;
        // updatePipTrack moves the dp8 gap to the music row when this row is hidden.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChildTrackMinGroupView.TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp8;
        addView(pipView, layoutParams);
        // Each row's lambda captures the constructor's listener, so the listener cannot be
        // replaced later.
        pipView.setOnTouchEventListener(progress -> notifyPipTouched(trackTouchListener, progress));
        pipView.setVisibility(GONE);
    }

    private static void notifyPipTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            // 128 is the code this row reports, though updateTracks never binds a row with it.
            trackTouchListener.onTrackTouch(128, progressRatio);
        }
    }

    /**
     * 配乐轨道
     */
    private void initMusicView(TrackTouchListener trackTouchListener) {
        musicView = new MusicChildTrackMinView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp20;
        addView(musicView, layoutParams);
        // Unlike the other rows this one is not set to GONE, so the music row takes space even
        // before any timeline is bound.
        musicView.setOnTouchEventListener(progress -> notifyMusicTouched(trackTouchListener, progress));
    }

    /**
     * Each helper reports the same code that updateTracks uses to fetch that row's tracks, so a
     * touch maps back to the type the row shows; here 4.
     */
    private static void notifyMusicTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            trackTouchListener.onTrackTouch(4, progressRatio);
        }
    }

    /**
     * 默认轨道
     */
    private void initDefaultView(TrackTouchListener trackTouchListener) {
        defaultView = new DefaultChildTrackMinView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp20;
        addView(defaultView, layoutParams);
        defaultView.setOnTouchEventListener(progress -> notifyDefaultTouched(trackTouchListener, progress));
        defaultView.setVisibility(GONE);
    }

    private static void notifyDefaultTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            trackTouchListener.onTrackTouch(8, progressRatio);
        }
    }

    /**
     * 贴纸轨道
     */
    private void initStickerView(TrackTouchListener trackTouchListener) {
        stickerView = new StickerChildTrackMinView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp20;
        addView(stickerView, layoutParams);
        stickerView.setOnTouchEventListener(progress -> notifyStickerTouched(trackTouchListener, progress));
        stickerView.setVisibility(GONE);
    }

    private static void notifyStickerTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            trackTouchListener.onTrackTouch(16, progressRatio);
        }
    }

    /**
     * 进度轨道
     */
    private void initProgressView(TrackTouchListener trackTouchListener) {
        progressView = new ProgressChildTrackMinView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp20;
        addView(progressView, layoutParams);
        progressView.setOnTouchEventListener(progress -> notifyProgressTouched(trackTouchListener, progress));
        progressView.setVisibility(GONE);
    }

    private static void notifyProgressTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            trackTouchListener.onTrackTouch(256, progressRatio);
        }
    }

    /**
     * 其它轨道
     */
    private void initOtherView(TrackTouchListener trackTouchListener) {
        // Same class as defaultView; only the type code 64, used both in binding and in touch
        // reports, tells them apart.
        otherView = new DefaultChildTrackMinView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TRACK_MIN_HEIGHT);
        layoutParams.topMargin = ThemeConstants.dp20;
        addView(otherView, layoutParams);
        otherView.setOnTouchEventListener(progress -> notifyOtherTouched(trackTouchListener, progress));
        otherView.setVisibility(GONE);
    }

    private static void notifyOtherTouched(TrackTouchListener trackTouchListener, float progressRatio) {
        if (trackTouchListener != null) {
            trackTouchListener.onTrackTouch(64, progressRatio);
        }
    }

    /**
     * 更新画中画轨道
     */
    public void updatePipTrack(long totalDuration, List<TimelineClip> pipList) {
        // A null or empty list hides the picture-in-picture row and pulls the music row up to the
        // dp8 first-row gap; a non-empty list restores dp20 so the two rows keep their spacing.
        if (pipList == null || pipList.isEmpty()) {
            pipView.setVisibility(GONE);
            ((LinearLayout.LayoutParams) musicView.getLayoutParams()).topMargin = ThemeConstants.dp8;
        } else {
            pipView.setVisibility(VISIBLE);
            // Clips are laid out against this group's measured width as read at call time.
            pipView.setClips(totalDuration, pipList, getMeasuredWidth());
            ((LinearLayout.LayoutParams) musicView.getLayoutParams()).topMargin = ThemeConstants.dp20;
        }
        // Editing topMargin on existing LayoutParams has no effect until the next layout pass,
        // hence requestLayout on the music row.
        musicView.requestLayout();
    }

    /**
     * 更新各子轨道
     */
    public void updateTracks(Timeline2 timeline2) {
        // A null timeline or a non-positive duration leaves every row as it was rather than hiding
        // them, so only a positive total duration is ever handed to the rows.
        if (null == timeline2 || timeline2.getTotalDurationUs() <= 0) {
            return;
        }
        long totalDuration = timeline2.getTotalDurationUs();
        // Each call pairs a row with the code its touch helper reports, e.g. stickerView with 16.
        bindTrackView(4, totalDuration, timeline2, musicView);
        bindTrackView(8, totalDuration, timeline2, defaultView);
        bindTrackView(16, totalDuration, timeline2, stickerView);
        bindTrackView(256, totalDuration, timeline2, progressView);
        bindTrackView(64, totalDuration, timeline2, otherView);
    }

    public interface TrackTouchListener {
        /**
         * trackType is one of 4, 8, 16, 64, 128 or 256 as sent by the rows' helpers; progressRatio
         * is passed through unchanged from the row's own touch callback.
         */
        void onTrackTouch(int trackType, float progressRatio);
    }
}
