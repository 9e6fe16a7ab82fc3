/*
 * Panel for painting timed special effects onto the video. A horizontal RecyclerView of thumbnails
 * acts as a timeline: dragging it pauses and seeks the player, and player progress events scroll
 * it back. Pressing an effect in the list adds a temporary virtual track from the current position
 * to the end. Releasing it adds a real track from the stored start, lastS, to the current
 * position, and undo removes the latest special effect. EffectTrackVisualizer draws the editor's
 * committed track and its overlay over the timeline. It is redrawn once at setup and again
 * whenever the session reports a special-effect data change.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.EffectViewHolder;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.dom.v1.EffectTrack;

public final class EffectPanelFragment extends CustomFragment<EffectPanelFragmentEditorModule> {
    EffectEditor mEffectEditor;
    PlayerController mPlayerController;
    TimelineAdapter mTimelineAdapter;
    /**
     * Start time in seconds of the effect being held. It is set in onBeginEffect and read in
     * onEndEffect; its default is 0 if no begin came first.
     */
    float lastS;

    private VideoEditor mVideoEditor;
    private EffectTrackVisualizer mEffectTrackVisualizer;
    private EffectListAdapter mEffectListAdapter;
    private ThumbnailSource mThumbnailer;
    private IObserver mObserver;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_effect_panel, null);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        MediaEditorSession session = getModule().getEditorSession();
        mObserver = new IObserver() {
            @Override
            public void onEditorDataChanged(String key) {
                // Only the special-effect change key is handled. It refreshes the overlay first
                // and then the committed track.
                switch (key) {
                    case "state_data_speffectchange":
                        onEffectTrackOverlayChanged();
                        onEffectTrackChanged();
                        break;
                }
            }

            @Override
            public void onCommandResponse(String key, Object data) {

            }

            @Override
            public void onPlayStateChanged(String eventCode, Object data) {
                switch (eventCode) {
                    case "state_player_video_progress":
                        // Player progress arrives in milliseconds and the timeline works in
                        // seconds, so 2500 becomes 2.5f.
                        float s = (Integer) data / 1000f;
                        mTimelineAdapter.onTimeChanged(s);
                        break;
                }
            }

        };
        // Paired with removeObserver in onDestroyView.
        session.addObserver(mObserver);
        mEffectEditor = session.getEffectEditor();
        mVideoEditor = session.getVideoEditor();
        mPlayerController = session.getPlayController();
        if (getArguments() != null) {

            // 热更新背景颜色
            String bgColor = getArguments().getString("key_module_bgcolor");
            // Same background override as the cut panel: a non-empty name is looked up, and a
            // lookup result of 0x80000000 leaves the background unchanged.
            if (bgColor != null && !"".equals(bgColor)) {
                int bgcolor = CustomManager.getInstance().getResourceId(bgColor);
                if (bgcolor != 0x80000000) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), bgcolor));
                }
            }

        }


        EffectRes[] effectList = getEffectList(getContext());
        mThumbnailer = mVideoEditor.createThumbnailer();
        mTimelineAdapter = new TimelineAdapter(getContext(), mThumbnailer);
        // Float division keeps fractions, so a 12345 ms video gives a timeline maximum of 12.345
        // seconds.
        mTimelineAdapter.setMax((float) mVideoEditor.getDurationMs() / 1000);
        // The visualizer reads positions from the timeline adapter, so it must share the adapter
        // that is set on timelineView.
        mEffectTrackVisualizer = new EffectTrackVisualizer(mTimelineAdapter);


        mEffectListAdapter = new EffectListAdapter(effectList, new EffectViewHolder.EffectEditCallback() {
            @Override
            public void onBeginEffect(EffectRes effectRes) {
                // A press creates a virtual track spanning the current position to the full
                // duration. For example, at 4200 ms of 15000 ms it spans 4.2 to 15.0 seconds.
                EffectEditor.Effect effect = new EffectEditor.Effect();
                effect.type = "type_speffect";
                effect.virtual = true;
                EffectTrack track = mEffectEditor.createEffectTrack();
                track.setEffect(effectRes.effect);
                track.setInPoint(((float) mPlayerController.getCurrentMs() / 1000));
                track.setOutPoint((float) mPlayerController.getDurationMs() / 1000);
                effect.data = track;
                mEffectEditor.addEffect(effect);
                lastS = track.getInPoint();
            }

            @Override
            public void onEndEffect(EffectRes effectRes) {
                // On release the real track replaces that span with lastS to the current position.
                // For example, a press at 4.2 s and a release at 7.8 s commits 4.2 to 7.8.
                EffectEditor.Effect effect = new EffectEditor.Effect();
                effect.type = "type_speffect";
                effect.virtual = false;
                EffectTrack track = mEffectEditor.createEffectTrack();
                track.setEffect(effectRes.effect);
                track.setInPoint(lastS);
                track.setOutPoint((float) mPlayerController.getCurrentMs() / 1000);
                effect.data = track;
                mEffectEditor.addEffect(effect);
            }

            @Override
            public void onUndo() {
                //撤销
                mEffectEditor.undo("type_speffect");
            }
        });

        // The visualizer receives the same EffectRes array that the list adapter shows.
        mEffectTrackVisualizer.setEffectList(effectList, 240);

        RecyclerView timelineView = v.findViewById(R.id.rv_timeline);
        timelineView.setAdapter(mTimelineAdapter);
        // Item decorations draw in the order they are added, so the visualizer paints after the
        // centering helper.
        timelineView.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
        timelineView.addItemDecoration(mEffectTrackVisualizer);

        timelineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // On idle the player seeks to the timeline progress, rounded to whole
                // milliseconds; 3.2467 s becomes 3247 ms. A drag start pauses playback. The
                // settling state does neither.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final float progress = mTimelineAdapter.getProgress();
                    final int milliseconds = Math.round(progress * 1000);
                    mPlayerController.seekToTime(milliseconds);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mPlayerController.pause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Calls with no horizontal movement, such as those triggered by layout, are
                // ignored.
                if (dx == 0) {
                    return;
                }

                // Seeks continuously only while the user's finger drags. Fling and settle motion
                // is left to the seek done on idle.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    final float progress = mTimelineAdapter.getProgress();
                    final int milliseconds = Math.round(progress * 1000);
                    mPlayerController.seekToTime(milliseconds);
                }
            }
        });

        RecyclerView listView = v.findViewById(R.id.rv_effect_list);
        listView.setHasFixedSize(true);
        listView.setAdapter(mEffectListAdapter);

        // Initial draw of any effects already in the editor, since the observer only fires on
        // later changes.
        onEffectTrackOverlayChanged();
        onEffectTrackChanged();
    }

    @Override
    public void onDestroyView() {
        getModule().getEditorSession().removeObserver(mObserver);
        super.onDestroyView();
    }

    protected void onEffectTrackChanged() {
        // The track's times are mapped against the player duration in seconds, the same unit the
        // timeline uses.
        mEffectTrackVisualizer.setEffectTrack(mEffectEditor.getEffectTrack(), (float) mPlayerController.getDurationMs() / 1000);
    }

    protected void onEffectTrackOverlayChanged() {
        mEffectTrackVisualizer.setEffectTrackOverlay(mEffectEditor.getEffectTrackOverlay(), (float) mPlayerController.getDurationMs() / 1000);
    }

    /*package*/
    static final EffectRes[] getEffectList(Context context) {
        EffectRes[] effectList = {
                newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                newEffect(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter, R.color.taopai_effect_jitter),
                newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
        };
        return effectList;
    }

    private static EffectRes newEffect(Context context, int effect, @DrawableRes int drawableRes, @StringRes int nameRes, @ColorRes int colorRes) {
        final Resources resources = context.getResources();
        final EffectRes effectRes = new EffectRes();
        effectRes.effect = effect;
        // The name and colour are resolved to concrete values here, while the icon stays a
        // drawable resource id.
        effectRes.color = resources.getColor(colorRes);
        effectRes.name = resources.getString(nameRes);
        effectRes.icon = drawableRes;
        return effectRes;
    }

}
