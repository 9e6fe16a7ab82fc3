/*
 * Builds the effect tab once the activity exists: an EffectTrackEditor that takes its times from
 * the shared Timeline, a thumbnail strip with the project's effects drawn over it, and the effect
 * buttons. Holding a button starts an effect at the current time and plays; releasing pauses,
 * closes the span and notifies the model's effect observable. Undo pops the last pushed effect
 * group and notifies the same way. Scrolling the strip pauses, and the player seeks to the strip's
 * position once it settles.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.edit.effect.EffectListAdapter;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.business.edit.effect.EffectTrackVisualizer;
import com.taobao.taopai.business.edit.effect.EffectViewHolder;
import com.taobao.taopai.business.edit.effect.TimelineAdapter;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.view.RecyclerViewHorizontalCenterHelper;

/**
 * The edit page's effect tab: an effect is laid over the video for as long as its button is
 * held, on the timeline that shows the effects already there; undo takes the last one back.
 */
public class EffectFeatureFragment extends TPEditFeatureBaseFragment {

    private EffectTrackEditor effectEditor;
    private TimelineAdapter timelineAdapter;
    private EffectTrackVisualizer visualizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_effect_panel, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final EditorModel model = getModel();
        final Timeline timeline = model.getTimeline();
        Project project = ((TPEditVideoActivity) getActivity()).getProject();
        // The clock is read at each begin and end, so the span recorded runs from where playback
        // was when the button went down to where it was when it came up.
        effectEditor = new EffectTrackEditor(project, timeline::getCurrentTime);

        EffectRes[] effectList = getEffectList(getContext());
        timelineAdapter = new TimelineAdapter(getContext(),
                getComponent().getSessionClient().getBootstrap().createThumbnailer(getComponent().getSessionClient()));
        timelineAdapter.setMax(timeline.getDuration());
        visualizer = new EffectTrackVisualizer(timelineAdapter);
        visualizer.setEffectList(effectList, 240);

        EffectListAdapter listAdapter = new EffectListAdapter(effectList, new EffectViewHolder.EffectEditCallback() {
            @Override
            public void onBeginEffect(EffectRes item) {
                // The in-point is taken before playing, so the span starts at the frame on screen
                // when the button was pressed.
                effectEditor.beginEffect(item.effect);
                timeline.play();
            }

            @Override
            public void onEndEffect(EffectRes item) {
                // Pausing first means the out-point read next is where playback stopped.
                timeline.pause();
                effectEditor.endEffect();
                model.getEffectTrack().notifyChange();
            }

            @Override
            public void onUndo() {
                effectEditor.undo();
                model.getEffectTrack().notifyChange();
            }
        });

        View view = getView();
        RecyclerView timelineView = view.findViewById(R.id.rv_timeline);
        timelineView.setAdapter(timelineAdapter);
        timelineView.addItemDecoration(new RecyclerViewHorizontalCenterHelper());
        timelineView.addItemDecoration(visualizer);
        // A drag pauses playback; the seek waits for the idle state, so a fling seeks once at its
        // end rather than along the way.
        timelineView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    timeline.seekTo(timelineAdapter.getProgress());
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    timeline.pause();
                }
            }
        });
        RecyclerView listView = view.findViewById(R.id.rv_effect_list);
        listView.setHasFixedSize(true);
        listView.setAdapter(listAdapter);
        // Draws the effects already in the project on the strip as the tab opens.
        onEffectTrackChanged();
    }

    @Override
    protected void onEffectTrackChanged() {
        // Until onActivityCreated has built the visualizer there is nothing to draw on.
        if (visualizer == null) {
            return;
        }
        Project project = ((TPEditVideoActivity) getActivity()).getProject();
        visualizer.setEffectTrack(ProjectCompat.getEffectTrack(project), getModel().getTimeline().getDuration());
    }

    /**
     * The three effects of the panel, in the order given to the button list and the visualizer;
     * their ids are stored in the effect tracks.
     */
    static EffectRes[] getEffectList(Context context) {
        return new EffectRes[]{
                newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                newEffect(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter, R.color.taopai_effect_jitter),
                newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
        };
    }

    private static EffectRes newEffect(Context context, int effect, int drawableRes, int nameRes, int colorRes) {
        Resources resources = context.getResources();
        EffectRes res = new EffectRes();
        res.effect = effect;
        res.color = resources.getColor(colorRes);
        res.name = resources.getString(nameRes);
        res.icon = drawableRes;
        return res;
    }
}
