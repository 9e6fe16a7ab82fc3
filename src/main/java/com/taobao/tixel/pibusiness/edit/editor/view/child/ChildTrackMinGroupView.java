/*
 * Vertical column of three thumbnail track views, each matching the parent width at dp24 high with
 * a dp20 top margin, created in a fixed order with only the first one visible at first.
 * updateTracks reads the tracks of types 4, 8 and 16 from the ModelManager and passes each set to
 * its view, which is shown only while some track of that type holds clips. Taps on a view are
 * passed on with the same type code and the tapped fraction.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ModelManager;

import java.util.List;

/**
 * 缩略轨道分组的view.如音乐轨、贴纸轨...
 */
public class ChildTrackMinGroupView extends LinearLayout {
    public static final int trackHeight = UiStyles.dp24;
    private MusicChildTrackMinView musicTrack;
    private DefaultChildTrackMinView defaultTrack;
    private StickerChildTrackMinView stickerTrack;

    public ChildTrackMinGroupView(@NonNull Context context, TrackGroupTouchListener listener) {
        super(context);
        initView(listener);
    }

    /**
     * @param totalDurationUs
     * @param trackInfo  从中找出，数据源
     * @param view       缩略轨道view
     */
    private void getData(int type, long totalDurationUs, ModelManager trackInfo, AbsChildTrackMinView view) {
        // Finds the tracks of one type and shows the view with them; when there are no clips, type
        // 4 only clears the view's clip list and leaves the view visible, while other types are
        // hidden.
        @SuppressWarnings("unchecked")
        List<BaseTrackInfo> tracksByType = trackInfo.getTracksByType(type);
        if (hasClips(tracksByType)) {
            view.setData(totalDurationUs, tracksByType);
            view.setVisibility(VISIBLE);
        } else {
            if (type == 4) {
                ((MusicChildTrackMinView) view).clearClipList();//时间轴没有音频的时候，清掉音频数据
                return;
            }
            view.setVisibility(GONE);
        }
    }


    private void initView(TrackGroupTouchListener trackListener) {
        setOrientation(VERTICAL);
        createMusicTrack(trackListener);    //音乐轨
        createDefaultTrack(trackListener);
        createStickerTrack(trackListener);  //贴纸轨
    }


    private void createMusicTrack(TrackGroupTouchListener listener) {
        musicTrack = new MusicChildTrackMinView(getContext());
        LayoutParams params = new LayoutParams(-1, trackHeight);
        params.topMargin = UiStyles.dp20;
        addView(musicTrack, params);

        // Each track's tap is tagged with its type code here, so the group listener can tell the
        // tracks apart; a null listener drops the tap.
        musicTrack.setOnTouchEventListener(percent -> dispatchMusicTouch(listener, percent));
    }

    private static void dispatchMusicTouch(TrackGroupTouchListener listener, float percent) {
        if (listener != null) listener.onTrackTouch(4, percent);
    }

    private void createDefaultTrack(TrackGroupTouchListener listener) {
        defaultTrack = new DefaultChildTrackMinView(getContext());
        LayoutParams params = new LayoutParams(-1, trackHeight);
        params.topMargin = UiStyles.dp20;
        addView(defaultTrack, params);

        defaultTrack.setOnTouchEventListener(percent -> dispatchDefaultTouch(listener, percent));
        // Starts hidden until updateTracks finds clips of type 8.
        defaultTrack.setVisibility(GONE);
    }

    private static void dispatchDefaultTouch(TrackGroupTouchListener listener, float percent) {
        if (listener != null) listener.onTrackTouch(8, percent);
    }

    private void createStickerTrack(TrackGroupTouchListener listener) {
        stickerTrack = new StickerChildTrackMinView(getContext());
        LayoutParams params = new LayoutParams(-1, trackHeight);
        params.topMargin = UiStyles.dp20;
        addView(stickerTrack, params);

        stickerTrack.setOnTouchEventListener(percent -> dispatchStickerTouch(listener, percent));
        stickerTrack.setVisibility(GONE);
    }

    private static void dispatchStickerTouch(TrackGroupTouchListener listener, float percent) {
        if (listener != null) listener.onTrackTouch(16, percent);
    }

    /**
     * True only if at least one track holds a clip; null, empty lists or only empty tracks count
     * as no clips.
     */
    private boolean hasClips(List<BaseTrackInfo> trackInfos) {
        if (trackInfos == null || trackInfos.isEmpty()) {
            return false;
        }

        for (BaseTrackInfo track : trackInfos) {
            if (track.getClipCount() > 0) {
                return true;
            }
        }

        return false;
    }

    public void updateTracks(ModelManager trackInfo) {
        // Skipped for a missing model or a duration of zero or less, so the tracks keep what they
        // showed before.
        if (trackInfo == null || trackInfo.getDurationUs() <= 0) return;

        long totalDurationUs = trackInfo.getDurationUs();//总的时长
        getData(4, totalDurationUs, trackInfo, musicTrack);
        getData(8, totalDurationUs, trackInfo, defaultTrack);
        getData(16, totalDurationUs, trackInfo, stickerTrack);
    }



    public interface TrackGroupTouchListener {
        /**
         * 缩略轨view被点击时，回调点击位置的百分比
         * @param type  轨道类型
         * @param percent 百分比
         */
        void onTrackTouch(int type, float percent);
    }
}
