/*
 * Lays out a horizontally scrolling editor timeline: a frame as wide as the content plus one
 * screen holds a vertical stack of time axis, cover strip, music summary, collapsed track group
 * and a scroll area of per-clip views. Callers size it with setScrollViewWidth or setThumbs, then
 * push ModelManager state through bindClips and refreshChildClips. These turn clip times into
 * fractions of a duration and place views cached by clip id. Touches and drags come back as
 * track-width fractions or pixel offsets and go to the ViewCallback, which most handlers
 * null-check.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.editor.view.child.AbsChildClipView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.ChildTrackMinGroupView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.ChildTrackScrollView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.ClipStyleResolver;
import com.taobao.tixel.pibusiness.edit.editor.view.child.DefaultChildClipView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.MusicChildTrackMinView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.StickerChildClipView;
import com.taobao.tixel.pibusiness.edit.editor.view.child.WordChildClipView;
import com.taobao.tixel.pibusiness.edit.music.MusicChildClipView;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.base.ModelManager;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2;
import com.taobao.tixel.pimarvel.model.word.WordTextData;
import com.taobao.tixel.pimarvel.thumbnail.Segment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditorTrackCoverEditView extends HScrollview implements ThumbContainer.ContainerListener {
    private LinearLayout trackLayout;
    private TimeAxisZoomView timeAxisView;
    private ThumbContainer thumbContainer;
    ChildTrackScrollView childScrollView;
    private MusicChildTrackMinView musicTrackView;
    private ChildTrackMinGroupView minGroupView;
    private FrameLayout trackFrame;
    EditorTrackCoverEditView.ViewCallback viewCallback2;
    /**
     * Computed once when the class loads, as half the screen width minus the handle width. Rows
     * are inset by it, so at scroll zero their content starts near the screen centre.
     */
    private static final int sideMargin = UiStyles.screenWidth / 2 - EditorDimens.handleWidth;
    /**
     * Child clip views cached by clip id and reused across bindClips calls. An entry is dropped
     * only when the model no longer contains that id, and a view's class is fixed when it is first
     * created.
     */
    private Map<String, AbsChildClipView> clipViewMap = new HashMap<>();

    /**
     * Obtained once at construction from the view's context; bindClips reads word-clip extras
     * through its marvel editor.
     */
    private EditorModelHolder draftHolder = EditorModelHolder.factory.obtain(getContext());

    public EditorTrackCoverEditView(@NonNull Context context, EditorTrackCoverEditView.ViewCallback viewCallback) {
        super(context);
        this.viewCallback2 = viewCallback;
        initView();
    }

    private void addTimeAxisView() {
        timeAxisView = new TimeAxisZoomView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp30);
        lp.leftMargin = lp.rightMargin = sideMargin;
        trackLayout.addView(timeAxisView, lp);
    }

    private void addThumbContainer() {
        thumbContainer = new ThumbContainer(getContext(), this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThumbContainer.THUMB_HEIGHT + UiStyles.dp24);
        // Only the right edge is inset, and the row's height adds dp24 to the thumbnail height.
        lp.rightMargin = sideMargin;
        trackLayout.addView(thumbContainer, lp);
    }

    private void addMusicTrackView() {
        musicTrackView = new MusicChildTrackMinView(getContext());
        LinearLayout.LayoutParams musicLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dp24);
        // Inset a further handleWidth beyond sideMargin, the same shift that showCoverAt adds to
        // slider positions.
        musicLp.leftMargin = musicLp.rightMargin = sideMargin + EditorDimens.handleWidth;
        musicLp.bottomMargin = UiStyles.dimen10dp;
        trackLayout.addView(musicTrackView, musicLp);
        // Any touch reports track type 4 at position 0; the time passed in is not forwarded.
        musicTrackView.setOnTouchEventListener(this::onMusicTrackTouch);
        musicTrackView.setVisibility(GONE);
    }

    private void addChildGroupView() {
        minGroupView = new ChildTrackMinGroupView(getContext(), viewCallback2);
        LinearLayout.LayoutParams minGroupViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        minGroupViewLp.leftMargin = minGroupViewLp.rightMargin = sideMargin + EditorDimens.handleWidth;
        trackLayout.addView(minGroupView, minGroupViewLp);
    }

    private void addChildScrollView() {
        childScrollView = new ChildTrackScrollView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = sideMargin;
        trackLayout.addView(childScrollView, layoutParams);
        // Taps on the scroll container itself, outside any clip view, report a track click.
        childScrollView.getContainerView().setOnClickListener(this::onChildScrollClick);
    }


    /**
     * Hides every cached view. bindClips re-shows only the views it places, so disabled clips and
     * clips on filtered-out tracks stay GONE.
     */
    private void hideAllClipViews() {
        for (Map.Entry<String, AbsChildClipView> entry : clipViewMap.entrySet()) {
            entry.getValue().setVisibility(GONE);
        }
    }

    /**
     * Returns the cached view for the clip's id, or creates and caches one the first time the id
     * is seen; the clip type is consulted only on creation.
     */
    private AbsChildClipView getOrCreateClipView(BaseClip clip) {
        String clipId = clip.getClipId();
        AbsChildClipView childClipView;
        if (clipViewMap.containsKey(clipId)) {
            childClipView = clipViewMap.get(clipId);
        } else {
            childClipView = createClipView(clip);
            clipViewMap.put(clipId, childClipView);
        }
        return childClipView;
    }

    /**
     * Converts a fraction of the track width to a slider left edge centred on that point. With a
     * 1000 px track and position 0.25, the centre is at 250 px; half the slider's default width is
     * subtracted, then sideMargin plus handleWidth is added to line up with the inset rows. Does
     * nothing while the track width is not positive.
     */
    private void showCoverAt(float position, String clipId, boolean thumbPlaying, boolean timeSelected, boolean hasPoint) {
        if (getTrackViewWidth() > 0) {
            int off = (int) (position * getTrackViewWidth() - SplitSliderView.DEFAULT_WIDTH / 2);
            int left = sideMargin + EditorDimens.handleWidth + off;
            thumbContainer.updateSlider(clipId, thumbPlaying, timeSelected, hasPoint, left);
        }
    }

    private void updateMusicTrack(int trackType, ModelManager manager) {
        // The music summary row is hidden when the filter is type 4, whose clips bindClips then
        // lays out one by one, or when no clip carries flag 4.
        if (trackType == 4 || manager.getClipsByFlag(4).isEmpty()) {
            musicTrackView.setVisibility(GONE);
        } else {
            musicTrackView.setData(manager.getAudioTrackDuration(), manager.getTracksByType(4));
            musicTrackView.setVisibility(VISIBLE);
        }
    }

    /**
     * Drops cache entries whose ids the manager no longer contains. It uses the iterator's remove,
     * so the map can change inside the loop without a ConcurrentModificationException, and it
     * reports whether anything was dropped.
     */
    private boolean removeStaleClipViews(ModelManager manager) {
        boolean removed = false;
        Iterator<Map.Entry<String, AbsChildClipView>> it = clipViewMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AbsChildClipView> entry = it.next();
            if (!manager.containsClip(entry.getKey())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private void requestThumbRefresh() {
        thumbContainer.hideSliders();
    }

    private void onMusicTrackTouch(float startTimeUs) {
        if (viewCallback2 != null) {
            viewCallback2.onTrackTouch(4, 0.0f);
        }
    }

    /**
     * Picks the view class from the clip type: 4 gives a music view, 16 a sticker view, 8 a word
     * view, and any other type a default view.
     */
    private AbsChildClipView createClipView(BaseClip clip) {
        AbsChildClipView childClipView;
        if (clip.getClipType() == 4) {
            childClipView = new MusicChildClipView(getContext());
        } else if (clip.getClipType() == 16) {
            childClipView = new StickerChildClipView(getContext());
        } else if (clip.getClipType() == 8) {
            childClipView = new WordChildClipView(getContext());
        } else {
            childClipView = new DefaultChildClipView(getContext());
        }

        // Only a view that is a DefaultChildClipView gets the resolved fill colour; every view
        // gets the resolved select colour.
        if (childClipView instanceof DefaultChildClipView) {
            DefaultChildClipView defaultClipView = (DefaultChildClipView) childClipView;
            defaultClipView.setColor(ClipStyleResolver.resolveColor(clip));
        }
        childClipView.setSelectViewColor(ClipStyleResolver.resolveIcon(clip));

        childClipView.setViewCallback(viewCallback2);
        // The drag listener is bound to this view and to this particular clip view, so each clip
        // view gets its own listener.
        childClipView.setClipViewDragListener(new ChildClipViewListener(this, childClipView));
        return childClipView;
    }

    private void onChildScrollClick(View view) {
        if (viewCallback2 != null) {
            viewCallback2.onTrackClick();
        }
    }

    private void createTrackFrame() {
        trackFrame = new FrameLayout(getContext());
        MarginLayoutParams trackFrameLp = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(trackFrame, trackFrameLp);
    }

    /**
     * Content width in pixels. setScrollViewWidth sets the frame to the content width plus one
     * screen width, so subtracting the screen width gives back the content part. Until that runs,
     * the frame width is MATCH_PARENT (-1), which makes the result negative; showCoverAt guards
     * against this.
     */
    final int getTrackViewWidth() {
        return trackFrame.getLayoutParams().width - UiStyles.screenWidth;
    }

    private void onTrackLayoutClick(View view) {
        if (viewCallback2 != null) {
            viewCallback2.onTrackClick();
        }
    }

    private void initView() {
        // Order matters: the frame must exist before the vertical layout is added to it, and the
        // rows stack top to bottom in the order they are added.
        createTrackFrame();
        createTrackLayout();
        addTimeAxisView();
        addThumbContainer();
        addMusicTrackView();
        addChildGroupView();
        addChildScrollView();
    }

    private void createTrackLayout() {
        trackLayout = new LinearLayout(getContext());
        trackLayout.setOrientation(LinearLayout.VERTICAL);
        trackFrame.addView(trackLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnViewCallback(new TrackCoverScrollListener(this));

        trackLayout.setOnClickListener(this::onTrackLayoutClick);
    }

    /**
     * Sizes the scrollable frame from duration and the thumbnail strip from timeAxisDuration, each
     * as pxPerSec × µs × THUMB_SIZE / 1,000,000, computed in float and truncated to int. For
     * pxPerSec 50 and 4,000,000 µs that is 200 × THUMB_SIZE pixels. The frame also adds one screen
     * width, which is what getTrackViewWidth subtracts.
     */
    public void setScrollViewWidth(long timeAxisDuration, long duration, float pxPerSec) {
        timeAxisView.setDurationUs(duration);
        int totalWidth = (int) (pxPerSec * duration * ThumbView.THUMB_SIZE / 1000000) + UiStyles.screenWidth;
        MarginLayoutParams lp = (MarginLayoutParams) trackFrame.getLayoutParams();
        lp.width = totalWidth;
        trackFrame.setLayoutParams(lp);

        //update thumbContainer
        int trackWidth = (int) (pxPerSec * timeAxisDuration * ThumbView.THUMB_SIZE / 1000000);
        thumbContainer.setThumbViewWidth(trackWidth);
    }


    /**
     * Refreshes the music summary, hides every cached view and drops views for removed clips. It
     * then lays out one view per enabled clip, using the clip's start and end as fractions of the
     * stage duration. A trackType of -1 shows every track, and any other value keeps only tracks
     * of that type; tracks of type 2 are never placed here.
     */
    public void bindClips(int trackType, ModelManager draft) {
        long stageDuration = draft.getDurationUs();
        // A non-positive duration leaves the current views untouched and avoids dividing by zero
        // below.
        if (stageDuration <= 0) {
            return;
        }
        updateMusicTrack(trackType, draft);
        hideAllClipViews();
        removeStaleClipViews(draft);
        int index = 0;
        List<BaseTrackInfo> trackList = draft.getTracks();
        for (BaseTrackInfo track : trackList) {
            if (track.getType() == 2) {
                continue;
            }
            if (track.getClipCount() > 0
                    && (trackType == -1 || track.getType() == trackType)) {


                List<BaseClip> clips = track.getClipList();
                for (BaseClip baseClip : clips) {
                    if (!baseClip.isEnabled()) {
                        continue;
                    }
                    // Fractions of the stage: a clip from 2,000,000 to 12,000,000 µs on a
                    // 10,000,000 µs stage gives 0.2 and 1.2. The right edge is then clamped to
                    // 1.0; the left edge is not clamped.
                    float leftRate = (baseClip.getStartTimeUs() * 1.0f) / stageDuration;
                    float rightRate = (baseClip.getEndTimeUs() * 1.0f) / stageDuration;
                    rightRate = Math.min(rightRate, 1.0f);
                    AbsChildClipView childClipView = getOrCreateClipView(baseClip);
                    childClipView.setVisibility(VISIBLE);
                    childClipView.setClipId(baseClip.getClipId());
                    childClipView.setSelected(baseClip.isSelected());
                    // The casts expect a type-8 clip to be a WordTextData, and its cached view,
                    // created as a WordChildClipView, to also be a DefaultChildClipView.
                    if (baseClip.getClipType() == 8) {
                        WordTextData data = (WordTextData) baseClip;
                        DefaultChildClipView defaultChildClipView = (DefaultChildClipView) childClipView;
                        defaultChildClipView.setTrackTitle(data.getText());

                        // The extra stored for this clip under this key is passed to the word view
                        // as its volume.
                        String volume = draftHolder.getMarvel().editor.getClipExtra(baseClip.getClipId(),
                                "qinpai_qn_clip_volume");
                        ((WordChildClipView) childClipView).setWordVolume(volume);
                    } else if (baseClip.getClipType() == 16) {
                        StickerData2 data = (StickerData2) baseClip;
                        // A sticker with a logo URL shows that image through loadGif; otherwise
                        // its title is the custom-sticker string.
                        if (!TextUtils.isEmpty(data.getLogoUrl())) {
                            ((DefaultChildClipView) childClipView).loadGif(data.getLogoUrl());
                        } else {
                            DefaultChildClipView defaultChildClipView = (DefaultChildClipView) childClipView;
                            defaultChildClipView.setTrackTitle(ResourceUtils.getString(AppResources.StringRes2.custom_sticker));
                        }

                    }

                    if (baseClip.getClipType() == 4) {
                        //图标处理
                        AudioClip clip = (AudioClip) baseClip;
                        MusicChildClipView musicChildClipView = (MusicChildClipView) childClipView;
                        musicChildClipView.setTrackTitle(baseClip.getSourceId());
                        musicChildClipView.setClip(clip);
                        // The icon follows the clip's origin: recording, music source, or, for any
                        // other value, the general music icon.
                        int resId = clip.getFrom() == AudioClip.FROM_RECORD ?
                                AppResources.DrawableRes2.ic_audio_record :
                                clip.getFrom() == AudioClip.FROM_MUSIC ?
                                        AppResources.DrawableRes2.ic_audio_tts :
                                        AppResources.DrawableRes2.ic_editor_menu_music;
                        musicChildClipView.setImageResource(resId);
                    }

                    // index is the row of the current track among the tracks that passed the
                    // filter.
                    childScrollView.placeClip(childClipView, index, leftRate, rightRate, baseClip.isSelected());
                    // Selected clips sit above the rest (Z 2 versus 1), so they draw on top where
                    // clips overlap.
                    ViewCompat.setZ(childClipView, baseClip.isSelected() ? 2.0f
                            : 1.0f);
                }
                // Advances once for each track that passed the filter, even when all of its clips
                // were disabled, so the next track's row comes after it.
                index++;
            }
        }

        //同步到现有的clips
        childScrollView.updateClips(clipViewMap);

    }

    public void bindVideoClips(ModelManager manager) {
        thumbContainer.setCoverData(manager.getDurationUs(), manager.getClipsByFlag(2));
    }

    public void updateMinGroup(ModelManager modelManager) {
        minGroupView.updateTracks(modelManager);
    }

    public void postCover(String clipId, boolean thumbPlaying, boolean timeSelected, boolean hasPoint,
                          float position) {
        // Posted to the UI thread's queue, so the track width is read when the message runs rather
        // than at the time of the call.
        this.trackLayout.post(() -> {
            showCoverAt(position, clipId, thumbPlaying, timeSelected, hasPoint);
        });
    }

    public void setThumbs(List<Segment> segments, long totalDuration, float pxPerSecond) {
        thumbContainer.setThumbs(segments, totalDuration);
        // Uses the same width formula as setScrollViewWidth, with totalDuration as the duration.
        int trackWidth = (int) (pxPerSecond * totalDuration * ThumbView.THUMB_SIZE / 1000000);
        thumbContainer.setThumbViewWidth(trackWidth);
    }

    public void refreshThumbs() {
        this.trackLayout.post(() -> {
            requestThumbRefresh();
        });
    }

    public void resetThumbs() {
        thumbContainer.hideSelectView();
    }

    @Override
    public void onCoverClicked() {
        // Unlike most handlers here, this one and onSoundClicked do not null-check, so a callback
        // must have been supplied.
        viewCallback2.onDragEnd();
    }

    @Override
    public void onSoundClicked() {
        viewCallback2.onDragStart();
    }

    @Override
    public void onDragStarted() {
        if (viewCallback2 != null) viewCallback2.onCoverClick();
    }

    @Override
    public void onSelectClicked() {
        if (viewCallback2 != null) viewCallback2.onTrackClick();
    }

    /**
     * 显示子轨道
     */
    public void showChildTracks() {
        childScrollView.setVisibility(VISIBLE);
        minGroupView.setVisibility(GONE);
    }

    /**
     * 显示最小轨道汇总
     */
    public void showMinGroupTrack() {
        // Also hides the music summary row, which showChildTracks does not bring back; only
        // updateMusicTrack decides whether it is shown again.
        childScrollView.setVisibility(GONE);
        minGroupView.setVisibility(VISIBLE);
        musicTrackView.setVisibility(GONE);
    }

    /**
     * 指示当前可选区域
     */
    public void setVisibleRange(float start, float end) {
        start = Math.max(start, 0.0f);
        end = Math.min(end, 1.0f);
        int left = (int) (getTrackViewWidth() * start);
        int width = (int) (getTrackViewWidth() * (end - start));
        thumbContainer.updateSelectRange(left, width);
    }

    public void scrollToFraction(float fraction) {
        // The fraction is not clamped here; 0.5 on a 1000 px track scrolls to x 500.
        scrollTo((int) (getTrackViewWidth() * fraction), 0);
    }

    @Override
    public void onTouchDown(float x) {
        if (viewCallback2 != null) {
            // Touch x is reported as a fraction of the track width, so x 250 on a 1000 px track
            // becomes 0.25.
            viewCallback2.onScrollLeft(x / getTrackViewWidth());
        }
    }

    @Override
    public void onTouchMove(float x) {
        if (viewCallback2 != null) {
            viewCallback2.onScrollRight(x / getTrackViewWidth());
        }
    }

    @Override
    public void onSliderClicked(String clipId) {
        if (viewCallback2 != null) {
            viewCallback2.onClipSelected(clipId);
        }
    }

    /**
     * Resizes the cached views of tracks whose type equals trackType exactly; there is no -1
     * wildcard here. It uses fractions of the audio track duration, not the stage duration. Clips
     * without a cached view are skipped, so new clips need bindClips first.
     */
    public void refreshChildClips(int trackType, ModelManager modelManager) {

        long stageDuration = modelManager.getAudioTrackDuration();
        if (stageDuration <= 0) {
            return;
        }
        List<BaseTrackInfo> trackList = modelManager.getTracks();
        for (BaseTrackInfo track : trackList) {
            if (trackType != track.getType()) {
                continue;
            }
            List<BaseClip> clips = track.getClipList();
            for (BaseClip baseClip : clips) {

                float leftRate = (baseClip.getStartTimeUs() * 1.0f) / stageDuration;
                // Unlike in bindClips, the right edge is not clamped to 1 here.
                float rightRate = (baseClip.getEndTimeUs() * 1.0f) / stageDuration;
                AbsChildClipView childClipView = clipViewMap.get(baseClip.getClipId());
                if (childClipView != null) {
                    if (baseClip.getClipType() == 4) {
                        //图标处理
                        AudioClip clip = (AudioClip) baseClip;
                        MusicChildClipView musicChildClipView = (MusicChildClipView) childClipView;
                        musicChildClipView.setClip(clip);
                    }
                    childScrollView.resizeClip(childClipView, leftRate, rightRate);
                }

            }
        }
    }

    // 更新音乐位置
    public void updateMusicPosition(ModelManager manager, float position) {
        // Acts only on the clip stored under the fixed id "000000", and only when its view is a
        // music view and the model clip is an AudioClip; otherwise it returns with no change.
        AbsChildClipView childClipView = clipViewMap.get("000000");
        if (!(childClipView instanceof MusicChildClipView)) {
            return;
        }
        BaseClip clip = manager.getClip("000000");
        if (!(clip instanceof AudioClip)) {
            return;
        }
        long stageDuration = manager.getDurationUs();
        if (stageDuration <= 0) {
            return;
        }
        float timeS = stageDuration * position;
        // Pixel offset of the playhead from the clip's start. A 10,000,000 µs stage, position 0.5,
        // a clip start of 2,000,000 µs and a 1000 px canvas give 3,000,000 µs, which is 300 px.
        // The offset is negative when the playhead is before the clip.
        int offset = (int) (((long) timeS - clip.getStartTimeUs()) / (float) stageDuration * childScrollView.getThumbCanvasWidth());
        ((MusicChildClipView) childClipView).setClipWithType((AudioClip) clip, offset);
    }


    public void setSoundShow(boolean show) {
        thumbContainer.setSoundShow(show);
    }

    public void setThumbSource(String source) {
        thumbContainer.setCoverUrl(source);
    }

    public void setSoundState(boolean hasSound) {
        thumbContainer.setSoundState(hasSound);
    }

    public void setCoverShow(boolean show) {
        thumbContainer.setCoverShow(show);
    }

    @Override
    public void onDragEnded(boolean isLeftSelect) {
        if (viewCallback2 != null) {
            viewCallback2.onTouchStateChanged(isLeftSelect);
        }
    }

    @Override
    public int clampDragOffset(int dx) {
        // Without a callback, the drag offset is 0.
        return viewCallback2 != null ? viewCallback2.resolveTrackIndex(dx) : 0;
    }

    public void scrollByOffset(int dx) {
        scrollBy(dx, 0);
    }

    @Override
    public boolean applyDragOffset(boolean isLeftSelect, int scrolledX) {
        // Without a callback, the drag is not applied and false is returned.
        return viewCallback2 != null && viewCallback2.onSeekRequest(isLeftSelect, scrolledX);
    }



    /**
     * Hooks that the host implements for this view and its child clip views; positions reported by
     * this view arrive as fractions of the track width.
     */
    public interface ViewCallback extends ChildTrackMinGroupView.TrackGroupTouchListener {
        void onTrackClick();

        void onTouchStateChanged(boolean down);

        void onScrollLeft(float position);

        void onScrollRight(float position);

        int resolveTrackIndex(int trackIndex);

        int resolveClipIndex(int clipIndex);

        void onSelectionToggle(boolean enable, boolean showHintColor);

        void onCoverClick();

        void onZoomChanged(float pixelsPerMicrosecond);

        void onSeekStart(float seekPosition);

        boolean onSeekRequest(boolean forward, int xOffset);

        void onClipSelected(String clipId);

        List<Double> getClipValues(String clipId);

        void onClipValueChanged(String clipId, double clipValue, int volume);

        boolean onClipRangeChanged(String clipId, double startRate, double endRate,
                                   boolean isLeftSlide);

        void removeClip(String clipId);

        void selectClip(String clipId);

        void onDragStart();

        void onDragEnd();
    }

}
