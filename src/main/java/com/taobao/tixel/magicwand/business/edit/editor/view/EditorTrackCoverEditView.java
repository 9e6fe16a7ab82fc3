/*
 * Lays out a horizontally scrolling video-editing timeline and binds timeline data to it. The
 * vertical track column holds a time axis, a thumbnail strip, a compact music track, a group track
 * and a scrolling area of per-clip bars, with sound and cover buttons drawn above it. The content
 * is as wide as the timeline in pixels plus one screen width, so the scroll offset maps straight
 * to a time fraction. bindTrackData builds or reuses one clip view per clip id, and
 * updateClipsByType later resizes those views. Taps, drags and thumbnail events are forwarded to a
 * single EditCallback, which may be null.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.TimelineClip;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.AbsChildClipView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.AnimationChildView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.ChildTrackMinGroupView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.ChildTrackScrollView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.ClipColors;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.DefaultChildClipView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.EffectChildClipView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.MusicChildTrackMinView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.PipChildClipView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.StickerChildClipView;
import com.taobao.tixel.magicwand.business.edit.editor.view.child.WordChildClipView;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.business.edit.music.MusicChildClipView;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressChildClipView;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.sticker.animation.StickerAnimationHelper;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The view is its own ThumbContainer.Callback, so the thumbnail strip reports drags, segment taps
 * and edge queries back here, and they are forwarded to the listener.
 */
public class EditorTrackCoverEditView extends HScrollview implements ThumbContainer.Callback {
    /**
     * Subtracting handleWidth means sideMargin plus handleWidth is exactly half the screen width.
     * The music and group tracks use that sum as their margin, which puts their start at the
     * screen center when the scroll offset is 0.
     */
    private static final int sideMargin = ThemeConstants.screenWidth / 2 - ViewDimens.handleWidth;
    ChildTrackScrollView childScrollView;
    EditCallback listener;
    private FrameLayout contentFrame;
    private LinearLayout trackContainer;
    private TextView soundButton;
    private TimeAxisZoomView timeAxisView;
    private ThumbContainer thumbContainer;
    private MusicChildTrackMinView musicTrackView;
    private ChildTrackMinGroupView groupTrackView;
    private View mCoverView;
    private ImageView coverImage;
    /**
     * Keyed by clip id and reused across rebinds, so a clip keeps the same view and its drag
     * listener; entries are dropped only when the timeline no longer contains that id.
     */
    private Map<String, AbsChildClipView> clipViews = new HashMap<>();
    /**
     * Built once per view and queried for the text animation durations and the clip-volume extra
     * of word clips.
     */
    private MarvelBox marvelEngine;

    public EditorTrackCoverEditView(@NonNull Context context, EditCallback listener) {
        super(context);
        marvelEngine = MarvelBox.factory.build(getContext());
        this.listener = listener;
        initView();
    }

    /**
     * The touch value is ignored; the listener always receives track type 4 and 0f.
     */
    private void onMusicTrackTouch(float i) {
        if (null != listener) {
            listener.onTrackTouch(4, 0f);
        }
    }

    private void onChildScrollClick(View view) {
        if (null != listener) {
            listener.onTrackClick();
        }
    }

    private void onCoverClick(View view) {
        if (null != listener) {
            listener.onCoverClicked();
        }
    }

    private void onSoundClick(View view) {
        if (null != listener) {
            listener.onSoundClicked();
        }
    }

    private void onTrackContainerClick(View view) {
        if (null != listener) {
            listener.onTrackClick();
        }
    }

    /**
     * The content frame is laid out as the timeline pixel width plus one screen width, so
     * subtracting the screen width gives the timeline length in pixels. Before setScrollViewWidth
     * runs, the width is still MATCH_PARENT (-1), so the result is negative, and callers that
     * divide by it or multiply by it get meaningless values.
     */
    final int getTrackViewWidth() {
        ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
        return params.width - ThemeConstants.screenWidth;
    }

    /**
     * The order is required: the content frame must exist before anything is added to it, and the
     * track container must exist before the rows that go into it. In the vertical container the
     * rows stack in call order: time axis, thumbnails, music, group, child clips. The sound and
     * cover buttons are added to the frame after the container, so they are drawn on top of it.
     */
    private void initView() {
        initContentFrame();

        initTrackContainer();

        initSoundButton();

        initCoverButton();

        initTimeAxis();

        initThumbContainer();

        initMusicTrack();

        initGroupTrack();

        initChildScroll();
    }

    /**
     * Turns a time fraction into a slider offset. Example: with width 1000 and position 0.5,
     * cursorX is 500 and scroll is half the screen width plus 500 minus half of
     * SplitSliderView.TRACK_WIDTH, which centers the slider on that time. Nothing happens while
     * the width is not positive, which is the case before the frame width has been set.
     */
    private void updateThumbAt(float position, String clipId, boolean updateSelectView, boolean cancelSelectView, boolean isStatic) {
        int width = getTrackViewWidth();
        if (width > 0) {
            float cursorX = position * width;
            int scroll = sideMargin + ViewDimens.handleWidth + (int) (cursorX - SplitSliderView.TRACK_WIDTH / 2);
            thumbContainer.updateSlider(clipId, updateSelectView, cancelSelectView, isStatic, scroll);
        }
    }

    /**
     * The cover button is a rounded image with a label laid over it, since later children in a
     * FrameLayout are drawn above earlier ones. It is positioned by fixed margins in the content
     * frame rather than inside the track column.
     */
    private void initCoverButton() {
        FrameLayout coverButton = new FrameLayout(getContext());
        RoundedImageView imageView = new RoundedImageView(getContext());
        this.coverImage = imageView;

        this.mCoverView = coverButton;

        imageView.setCornerRadius(ThemeConstants.dp2);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView textView = ViewFactory.createTextView(getContext(), Color.WHITE, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setText(ResourceUtils.getString(R.string.make_cover));

        textView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color7F0F121D, ThemeConstants.dp2));
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(ThumbView.thumbSize, ThumbView.thumbSize);
        buttonLayoutParams.topMargin = ThemeConstants.dimen42Dp;
        buttonLayoutParams.leftMargin = ThemeConstants.dimen125Dp;
        contentFrame.addView(coverButton, buttonLayoutParams);
        coverButton.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverButton.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverButton.setOnClickListener(EditorTrackCoverEditView.this::onCoverClick);
    }

    private void initThumbContainer() {
        thumbContainer = new ThumbContainer(getContext(), this);
        // The extra dp24 of height leaves room below the thumbnails inside the same row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThumbContainer.thumbHeight + ThemeConstants.dp24);
        // Only the right margin is set here, unlike the time axis and child tracks, which get
        // sideMargin on both sides.
        layoutParams.rightMargin = sideMargin;
        trackContainer.addView(thumbContainer, layoutParams);
    }

    private void initMusicTrack() {
        musicTrackView = new MusicChildTrackMinView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp24);
        params.leftMargin = params.rightMargin = sideMargin + ViewDimens.handleWidth;
        params.bottomMargin = ThemeConstants.dimen10Dp;
        trackContainer.addView(musicTrackView, params);

        musicTrackView.setOnTouchEventListener(EditorTrackCoverEditView.this::onMusicTrackTouch);
        // The music row starts GONE and takes no space until updateMusicTrack finds music clips.
        musicTrackView.setVisibility(GONE);
    }

    private void initGroupTrack() {
        // The group track receives the same listener, so its touches go straight to the caller.
        groupTrackView = new ChildTrackMinGroupView(getContext(), listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.rightMargin = sideMargin + ViewDimens.handleWidth;
        trackContainer.addView(groupTrackView, layoutParams);
    }

    private void initChildScroll() {
        childScrollView = new ChildTrackScrollView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = sideMargin;
        trackContainer.addView(childScrollView, layoutParams);

        // The click listener goes on the inner container view, not on the scroll view, so taps on
        // empty track space reach onTrackClick.
        childScrollView.getContainerView().setOnClickListener(EditorTrackCoverEditView.this::onChildScrollClick);
    }

    /**
     * Hiding every cached view before a rebind means any view that is not visited again, including
     * ones about to be dropped as stale, stays hidden.
     */
    private void hideAllClipViews() {
        for (Map.Entry<String, AbsChildClipView> entry : clipViews.entrySet()) {
            entry.getValue().setVisibility(View.GONE);
        }
    }

    private void refreshThumbs() {
        thumbContainer.hideSliders();
    }

    /**
     * Clamps the range to [0, 1] before scaling it. Example: with a track width of 1000, fractions
     * 0.2 and 0.6 give left 200 and width 400. If fractionEnd is less than fraction after
     * clamping, the width comes out negative.
     */
    public void setThumbViewport(float fraction, float fractionEnd) {
        fraction = Math.max(fraction, 0);
        fractionEnd = Math.min(fractionEnd, 1);

        int left = (int) (getTrackViewWidth() * fraction);
        int width = (int) (getTrackViewWidth() * (fractionEnd - fraction));
        thumbContainer.showSelectView(left, width);
    }

    /**
     * Uses the same clamping and scaling as setThumbViewport, but updates the range selection and
     * passes along whether each end is inclusive.
     */
    public void setThumbWindow(float fraction, float fractionEnd, boolean inclusiveStart, boolean inclusiveEnd) {
        fraction = Math.max(fraction, 0);
        fractionEnd = Math.min(fractionEnd, 1);

        int left = (int) (getTrackViewWidth() * fraction);
        int width = (int) (getTrackViewWidth() * (fractionEnd - fraction));
        thumbContainer.updateRangeSelectView(left, width, inclusiveStart, inclusiveEnd);
    }

    private void initContentFrame() {
        contentFrame = new FrameLayout(getContext());
        ViewGroup.MarginLayoutParams contentLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentFrame, contentLayoutParams);
    }

    private void initTrackContainer() {
        trackContainer = new LinearLayout(getContext());
        trackContainer.setOrientation(LinearLayout.VERTICAL);
        contentFrame.addView(trackContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Scroll events of this view are routed through a ScrollForwarder built from this view.
        setOnViewCallback(new ScrollForwarder(this));
        trackContainer.setOnClickListener(EditorTrackCoverEditView.this::onTrackContainerClick);
    }

    private void initTimeAxis() {
        timeAxisView = new TimeAxisZoomView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp30);
        layoutParams.leftMargin = layoutParams.rightMargin = sideMargin;
        trackContainer.addView(timeAxisView, layoutParams);
    }

    private void initSoundButton() {
        // The sound button text and its top icon are filled in later by setSoundState; until then
        // only the color and size are set.
        soundButton = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color7FFFFFFF, 12);
        FrameLayout.LayoutParams soundLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        soundLayoutParams.topMargin = ThemeConstants.dimen50Dp;
        soundLayoutParams.leftMargin = ThemeConstants.dimen70Dp;
        contentFrame.addView(soundButton, soundLayoutParams);
        soundButton.setOnClickListener(EditorTrackCoverEditView.this::onSoundClick);
    }

    /**
     * Rebuilds the clip bars for one track type, or for every type when type is -1. Track type 2
     * and tracks with no clips are always skipped, and trackIndex counts only the tracks that are
     * kept, so bars are packed into consecutive rows. A timeline with a zero or negative total
     * duration leaves the current views untouched, which also avoids dividing by zero below.
     */
    public void bindTrackData(int type, Timeline2 data) {
        long totalDuration = data.getTotalDurationUs();
        if (totalDuration <= 0) {
            return;
        }
        updateMusicTrack(type, data);
        // Hiding must run before removeStaleClips, because the removed views are not visited
        // afterwards.
        hideAllClipViews();
        removeStaleClips(data);
        int trackIndex = 0;
        for (BaseTrack<?> track : data.getTracks()) {
            if ((track.getType() == 2) || (track.getClipCount() <= 0) || (type != -1 && track.getType() != type)) {
                continue;
            }
            for (Clip clip : track.getClipList()) {
                // Positions are fractions of the total duration. Example: a clip from 2 s to 5 s
                // on a 10 s timeline gives 0.2 and 0.5. The end is clamped to 1 and the start is
                // not.
                float childTrackStartFraction = clip.getStartTimeUs() * 1f / totalDuration;
                float childTrackEndFraction = clip.getEndTimeUs() * 1f / totalDuration;
                childTrackEndFraction = Math.min(childTrackEndFraction, 1);
                //找到key执行相应的操作
                AbsChildClipView childClipView = getOrCreateClipView(clip);
                childClipView.setVisibility(VISIBLE);
                childClipView.setClipId(clip.getClipId());
                // The selection state is applied on every bind, so it follows the model even for
                // reused views.
                childClipView.setSelected(clip.isSelected());
                // Type 8 is a word clip. Its view is cast both to DefaultChildClipView and to
                // WordChildClipView, and its in, out and loop durations and volume extra are read
                // from the engine by clip id.
                if (clip.getType() == 8) {
                    ((DefaultChildClipView) childClipView).setTrackTitle(((WordItem) clip).getText());
                    long _in_DurationUs = marvelEngine.editor.getLongProperty(clip.getClipId(), "text", "In_DurationUs");
                    long _Out_DurationUs = marvelEngine.editor.getLongProperty(clip.getClipId(), "text", "Out_DurationUs");
                    long _Loop_DurationUs = marvelEngine.editor.getLongProperty(clip.getClipId(), "text", "Loop_DurationUs");
                    String wordVolumeStr = marvelEngine.editor.getClipExtra(clip.getClipId(), "qinpai_clip_volume");
                    ((WordChildClipView) childClipView).setWordVolume(wordVolumeStr);
                    ((WordChildClipView) childClipView).setAnimationDurations(clip.getDurationUs(), _in_DurationUs, _Out_DurationUs, _Loop_DurationUs);
                } else if (clip.getType() == 16) {
                    // Type 16 is a sticker clip. It shows a fixed custom-sticker title when there
                    // is no logo URL and the logo image otherwise, with animation durations from
                    // StickerAnimationHelper for the kinds numbered 1, 2 and 3.
                    StickerTextData stickerTextData = (StickerTextData) clip;
                    if (TextUtils.isEmpty(stickerTextData.getLogoUrl())) {
                        ((DefaultChildClipView) childClipView).setTrackTitle(ResourceUtils.getString(R.string.custom_sticker));
                    } else {
                        ((DefaultChildClipView) childClipView).loadImageUrl(stickerTextData.getLogoUrl());
                    }
                    long _in_DurationUs = StickerAnimationHelper.INSTANCE.getAnimationDuration(marvelEngine, clip.getClipId(), 1);
                    long _Out_DurationUs = StickerAnimationHelper.INSTANCE.getAnimationDuration(marvelEngine, clip.getClipId(), 2);
                    long _Loop_DurationUs = StickerAnimationHelper.INSTANCE.getAnimationDuration(marvelEngine, clip.getClipId(), 3);
                    ((AnimationChildView) childClipView).setAnimationDurations(clip.getDurationUs(), _in_DurationUs, _Out_DurationUs, _Loop_DurationUs);
                } else if (clip.getType() == 64) {
                    ((EffectChildClipView) childClipView).setTrackTitle(clip.getSourceId());
                    ((EffectChildClipView) childClipView).showImage();
                }
                // This is a separate if rather than another else-if, but a clip has only one type,
                // so at most one branch runs. Music views show an icon chosen by the clip source:
                // record, import or the default music icon.
                if (clip.getType() == 4) {
                    MusicClip c = (MusicClip) clip;
                    ((MusicChildClipView) childClipView).setTrackTitle(clip.getSourceId());
                    ((MusicChildClipView) childClipView).setData(c);
                    ((MusicChildClipView) childClipView)
                            .setImageResource(c.getFrom() == MusicClip.FROM_RECORD ? R.drawable.ic_audio_record :
                                    (c.getFrom() == MusicClip.FROM_IMPORT ? R.drawable.ic_audio_tts : R.drawable.ic_editor_menu_music));
                }

                // Placement is scheduled rather than applied at once, so the scroll view lays out
                // the bars itself.
                childScrollView.scheduleClipPlacement(childClipView, trackIndex, childTrackStartFraction, childTrackEndFraction, clip.isSelected());
                // A selected bar gets Z 2 against 1 for the others, so it is drawn above any
                // overlapping bar.
                ViewCompat.setZ(childClipView, clip.isSelected() ? 2 : 1);
            }
            trackIndex++;
        }
        // The scroll view receives the cleaned map after the loop, so it can compare its children
        // against the views still in use.
        childScrollView.scheduleRemoveStale(clipViews);
    }

    /**
     * Iterates with an explicit Iterator so entries can be removed during the loop without a
     * ConcurrentModificationException. It reports whether anything was removed.
     */
    private boolean removeStaleClips(Timeline2 data) {
        boolean update = false;
        for (Iterator<Map.Entry<String, AbsChildClipView>> iterator = clipViews.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, AbsChildClipView> entry = iterator.next();
            if (!data.containsClip(entry.getKey())) {
                iterator.remove();
                update = true;
            }
        }
        return update;
    }

    /**
     * Picks the view class from the clip type; unknown types fall back to DefaultChildClipView.
     * Only DefaultChildClipView instances receive the clip color. Every view gets the background
     * color, the listener and a drag adapter tied to this view and to itself.
     */
    private AbsChildClipView createClipView(Clip clip) {
        AbsChildClipView clipView;
        if (clip.getType() == 128) {
            clipView = new PipChildClipView(getContext());
        } else if (clip.getType() == 4) {
            clipView = new MusicChildClipView(getContext());
        } else if (clip.getType() == 16) {
            clipView = new StickerChildClipView(getContext());
        } else if (clip.getType() == 64) {
            clipView = new EffectChildClipView(getContext());
        } else if (clip.getType() == 8) {
            clipView = new WordChildClipView(getContext());
        } else if (clip.getType() == 256) {
            clipView = new ProgressChildClipView(getContext());
        } else {
            clipView = new DefaultChildClipView(getContext());
        }
        if (clipView instanceof DefaultChildClipView) {
            int colorRes = ClipColors.getClipColor(clip);
            ((DefaultChildClipView) clipView).setColor(colorRes);
        }

        clipView.setSelectViewColor(ClipColors.getClipBackgroundColor(clip));
        clipView.setViewCallback(listener);

        clipView.setClipViewDragListener(new ClipListenerAdapter(this, clipView));
        return clipView;
    }

    /**
     * The view is created only on the first bind of an id; later binds return the cached view even
     * if the clip type has changed since.
     */
    private AbsChildClipView getOrCreateClipView(Clip clip) {
        String clipId = clip.getClipId();
        if (clipViews.containsKey(clipId))
            return clipViews.get(clipId);

        AbsChildClipView clipView = createClipView(clip);
        clipViews.put(clipId, clipView);
        return clipView;
    }

    /**
     * The compact music row is hidden when music itself is the filtered type or when no clip
     * carries flag 4. Otherwise it is scaled by the main track duration, not by the total duration
     * used for the clip bars.
     */
    private void updateMusicTrack(int type, Timeline2 data) {
        if (type == 4) {
            musicTrackView.setVisibility(GONE);
        } else {
            if (data.getClipsByFlags(4).isEmpty()) {
                musicTrackView.setVisibility(GONE);
            } else {
                long totalDuration = data.getMainTrackDurationUs();
                musicTrackView.setTrackData(totalDuration, data.getTracksByType(4));
                musicTrackView.setVisibility(VISIBLE);
            }
        }
    }

    public void setProgressData(long totalDuration, List<ProgressDataModel.ProgressMarker> items) {
        thumbContainer.setProgressData(totalDuration, items);
    }

    /**
     * The thumbnail strip is fed from the clips carrying flag 2, while bindTrackData skips tracks
     * of type 2.
     */
    public void setThumbData(Timeline2 data) {
        thumbContainer.setCoverData(data.getTotalDurationUs(), data.getClipsByFlags(2));
    }

    /**
     * Only acts on the clip with the fixed id "000000", and only when both its view and its model
     * are music types. Example: with a 10 s timeline, progress 0.5 and a clip start of 2 s,
     * clipProgress is 3 s, or 0.3, which times a canvas width of 1000 gives 300 px. Before the
     * clip start the value is negative.
     */
    public void updateMusicProgress(Timeline2 timeline, float progress) {
        AbsChildClipView musicClipView = clipViews.get("000000");
        if (!(musicClipView instanceof MusicChildClipView)) {
            return;
        }
        Clip musicClip = timeline.getClip("000000");
        if (!(musicClip instanceof MusicClip)) {
            return;
        }
        long totalDuration = timeline.getTotalDurationUs();
        if (totalDuration <= 0) {
            return;
        }
        long clipProgress = (long) (progress * totalDuration) - musicClip.getStartTimeUs();
        int width = childScrollView.getThumbCanvasWidth();
        float clipProgressFraction = clipProgress / (float) totalDuration;
        clipProgressFraction = clipProgressFraction * width;
        ((MusicChildClipView) musicClipView).setDataWithWidth((MusicClip) musicClip, (int) clipProgressFraction);
    }

    /**
     * The cast assumes the cached view for this id is a PipChildClipView; ids with no view are
     * ignored.
     */
    public void setPipClipData(String clipId, TimelineClip timelineClip) {
        AbsChildClipView childClipView = clipViews.get(clipId);
        if (null != childClipView) {
            PipChildClipView pipChildClipView = (PipChildClipView) childClipView;
            pipChildClipView.bindClip(timelineClip);
        }
    }

    /**
     * The update runs later on the track container message queue instead of immediately in the
     * caller.
     */
    public void postThumbUpdate(String clipId, boolean updateSelectView, boolean cancelSelectView, boolean isStatic, float fraction) {
        trackContainer.post(() -> updateThumbAt(fraction, clipId, updateSelectView, cancelSelectView, isStatic));
    }

    public void setThumbsWithWidth(List<TimelineClip> thumbs, long totalDuration, float ratio) {
        thumbContainer.setThumbData(thumbs, totalDuration);

        // Width is ratio times seconds times thumbSize, so at ratio 1 each second of duration
        // takes one thumbnail width. Example: 3,000,000 µs at ratio 2 gives six thumbnail widths.
        int viewWidth = (int) (ratio * totalDuration * ThumbView.thumbSize / 1000_000f);
        thumbContainer.setThumbViewWidth(viewWidth);
    }

    public void postRefreshThumbs() {
        trackContainer.post(this::refreshThumbs);
    }

    public void stopThumbLoading() {
        thumbContainer.hideSelectView();
    }

    public void startThumbLoading() {
        thumbContainer.hideRangeSelectView();
    }

    /**
     * The thumbnail strip reports the start of a drag here, and the listener is told that the
     * sound button has been hidden.
     */
    @Override
    public void onDragStart() {
        // Hidden with INVISIBLE, so it keeps its place. onResetLayout makes it visible
        // again.
        soundButton.setVisibility(INVISIBLE);
        if (null != listener) {
            listener.onSoundHidden();
        }
    }

    @Override
    public void onSelectRequested() {
        if (null != listener) {
            listener.onTrackClick();
        }
    }

    public void showChildTracks() {
        childScrollView.setVisibility(VISIBLE);
        groupTrackView.setVisibility(GONE);
    }

    /**
     * The music row is also hidden here, while showChildTracks does not bring it back; its
     * visibility is set again only by updateMusicTrack.
     */
    public void showGroupTrack() {
        childScrollView.setVisibility(GONE);
        groupTrackView.setVisibility(VISIBLE);
        musicTrackView.setVisibility(GONE);
    }

    public void hideGroupTrack() {
        groupTrackView.setVisibility(GONE);
    }

    public void setGroupData(long totalDuration, List<TimelineClip> thumbs) {
        groupTrackView.updatePipTrack(totalDuration, thumbs);
    }

    /**
     * Scroll offset 0 puts the timeline start at the screen center, because the rows are inset by
     * half the screen. So the fraction times the track width scrolls that time point to the
     * center.
     */
    public void scrollToFraction(float fraction) {
        scrollTo((int) (getTrackViewWidth() * fraction), 0);
    }

    /**
     * Converts a pixel position on the strip into a fraction of the track width and forwards it as
     * onLeftDrag. Example: position 250 on a 1000 px track gives 0.25.
     */
    @Override
    public void onSegmentClick(float position) {
        if (null != listener) {
            float fraction = position / getTrackViewWidth();
            listener.onLeftDrag(fraction);
        }
    }

    /**
     * Same conversion as onSegmentClick, but the fraction is forwarded as onRightDrag.
     */
    @Override
    public void onSegmentRelease(float position) {
        if (null != listener) {
            float fraction = position / getTrackViewWidth();
            listener.onRightDrag(fraction);
        }
    }

    /**
     * Resizes only views that already exist for clips of one track type, and never creates or
     * hides views, so bindTrackData must have run first. Unlike bindTrackData, the end fraction is
     * not clamped to 1.
     */
    public void updateClipsByType(int type, Timeline2 data) {
        long totalDuration = data.getTotalDurationUs();
        if (totalDuration <= 0) {
            return;
        }
        for (BaseTrack<?> track : data.getTracks()) {
            if (type != track.getType()) {
                continue;
            }
            for (Clip clip : track.getClipList()) {
                AbsChildClipView clipView = clipViews.get(clip.getClipId());
                if (null != clipView) {
                    float childTrackStartFraction = clip.getStartTimeUs() * 1f / totalDuration;
                    float childTrackEndFraction = clip.getEndTimeUs() * 1f / totalDuration;
                    // Music views also get the updated clip data, so their content follows the new
                    // range.
                    if (clip.getType() == 4) {
                        ((MusicChildClipView) clipView).setData((MusicClip) clip);
                    }

                    childScrollView.resizeClip(clipView, childTrackStartFraction, childTrackEndFraction);
                }
            }
        }
    }

    public void setGroupTrackData(Timeline2 data) {
        groupTrackView.updateTracks(data);
    }

    @Override
    public void onResetLayout(boolean expanded) {
        soundButton.setVisibility(VISIBLE);
        if (null != listener) {
            listener.onSoundToggled(expanded);
        }
    }

    /**
     * Returns 0 when there is no listener.
     */
    @Override
    public int adjustEdge(int index) {
        if (null != listener) {
            return listener.resolveIndex(index);
        }
        return 0;
    }

    public void scrollByOffset(int offset) {
        scrollBy(offset, 0);
    }

    /**
     * Without a listener, a drag start is always refused.
     */
    @Override
    public boolean onDragPreview(boolean dragging, int location) {
        if (null != listener) {
            return listener.isDragStartAllowed(dragging, location);
        }
        return false;
    }

    /**
     * Without a listener, every drag move is refused.
     */
    @Override
    public boolean onDragMove(boolean dragging, int location) {
        if (null != listener) {
            return listener.isDragEndAllowed(dragging, location);
        }
        return false;
    }

    public void setCoverShow(boolean show) {
        // INVISIBLE rather than GONE keeps the cover button's space, so nothing around it moves.
        mCoverView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * The content frame width uses totalDuration plus one screen width, while the thumbnail strip
     * width uses maxDurationUs, so the two may differ. Example: 10 s total at ratio 1 makes the
     * frame ten thumbnail widths plus the screen width, which gives getTrackViewWidth ten
     * thumbnail widths.
     */
    public void setScrollViewWidth(long maxDurationUs, long totalDuration, float ratio) {
        timeAxisView.setDurationUs(totalDuration);
        int viewWidth = (int) (totalDuration * ratio * ThumbView.thumbSize / 1000_000f) + ThemeConstants.screenWidth;
        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams();
        contentLayoutParams.width = viewWidth;
        contentFrame.setLayoutParams(contentLayoutParams);

        viewWidth = (int) (ratio * maxDurationUs * ThumbView.thumbSize / 1000_000f);
        thumbContainer.setThumbViewWidth(viewWidth);
    }

    public void setSoundShow(boolean isShow) {
        soundButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * When sound is on, the label offers to close it and shows the open-sound icon; otherwise it
     * offers to open it. The icon is placed above the text.
     */
    public void setSoundState(boolean isOpen) {
        Drawable drawable;
        if (isOpen) {
            soundButton.setText(R.string.close_sound);
            drawable = getResources().getDrawable(R.drawable.ic_open_sound);
        } else {
            soundButton.setText(R.string.open_sound);
            drawable = getResources().getDrawable(R.drawable.ic_shut_down_sound);
        }
        soundButton.setCompoundDrawablePadding(ThemeConstants.dimen3Dp);
        soundButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onSliderSelected(String text) {
        if (null != listener) {
            listener.onLabelUpdated(text);
        }
    }

    /**
     * Both the memory cache and the disk cache are skipped, so an image rewritten at the same path
     * or URL is fetched again rather than served from an earlier load.
     */
    public void loadCoverImage(String imagePathOrUrl) {
        com.bumptech.glide.Glide.with(getContext())
                .load(imagePathOrUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(coverImage);
    }

    /**
     * The same listener instance is handed to the group track and to every clip view, in addition
     * to receiving the tap, drag and sound events forwarded by this class.
     */
    public interface EditCallback extends ChildTrackMinGroupView.TrackTouchListener {
        void onClipSelected(String clipId);

        void onClipDeleted(String clipId);

        void onEditStateChanged(boolean editing, boolean confirm);

        void onClipChanged(String clipId, double offsetUs, int operation);

        boolean onClipRangeChanged(String clipId, double startUs, double endUs, boolean final_);

        List<Double> getClipValues(String clipId);

        void onSoundHidden();

        void onSoundToggled(boolean expanded);

        int resolveIndex(int index);

        int getFrameIndex(int frameIndex);

        void onTrackClick();

        void onLeftDrag(float fraction);

        void onRightDrag(float fraction);

        void onSoundClicked();

        void onCoverClicked();

        void onLabelUpdated(String text);

        void onTrackScroll(float fraction);

        void onSeekStart(float fraction);

        boolean isDragStartAllowed(boolean dragging, int location);

        boolean isDragEndAllowed(boolean dragging, int location);
    }
}
