/*
 * Draws the recorder's clip timeline as segmented drawables backed by the RecorderModel. The
 * instance is itself the adapter for mDrawable, which is set as the background of the clip list
 * view. It reports the clip count, a per-clip drawable whose state follows the clip's ClipState,
 * the maximum timeline duration and each clip's timeline duration. In the constructor it registers
 * with the model for clip and clip-change events, and each create, change or delete invalidates
 * the drawable so it asks the adapter again. A second segmented drawable on the root view draws
 * the background track, either as one segment or as one segment per recording guide.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

import java.util.List;

public class SocialRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.Listener , TPClipManager.OnClipChangeListener {
    private TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();
    /**
     * A two-slot state array reused by getDrawable, rewritten for each segment instead of being
     * allocated anew.
     */
    private int[] mDrawableStateList = new int[2];
    private TPSegmentedDrawable mBackgroundDrawable = new TPSegmentedDrawable();
    RecorderModel mRecorderModel;
    private Drawable mSegmentItemDrawable;
    View mRootView;

    public SocialRecorderTimeline(View parent, RecorderModel recorderModel) {
        mRootView = parent;
        mDrawable.setAdapter(this);
        mRecorderModel = recorderModel;
        mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list).setBackground(mDrawable);
        mSegmentItemDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.taopai_social_recorder_timeline_clip_item_selector);
        setClipManager();
    }

    /**
     * Each guide duration is multiplied by 1000 and the results are summed, e.g. guides of 3 and 5
     * give 8000; a null or empty list gives 0.
     */
    public static long getTotalDuration(List<TaopaiParams.RecordingGuide> list) {
        long total = 0;
        if (list != null) {
            for (TaopaiParams.RecordingGuide guide : list) {
                total += guide.duration * 1000;
            }
        }
        return total;
    }

    private void invalidateChart() {
        mDrawable.invalidateSelf();
    }

    private void setClipManager() {
        mRecorderModel.addClipChangeListener(this);
        mRecorderModel.addClipListener(this);
        invalidateChart();
    }

    @Override
    public int getCount() {
        return mRecorderModel.getClipCount();
    }

    @Override
    public Drawable getDrawable(int i) {
        ClipState state = mRecorderModel.getClipState(i);
        // SELECTED maps to checked plus selected, READY to enabled only, and CAPTURING to no
        // state; a zero entry matches no state attribute.
        switch (state) {
            case SELECTED:
                mDrawableStateList[0] = android.R.attr.state_checked;
                mDrawableStateList[1] = android.R.attr.state_selected;
                break;
            case READY:
                mDrawableStateList[0] = android.R.attr.state_enabled;
                mDrawableStateList[1] = 0;
                break;
            case CAPTURING:
                mDrawableStateList[0] = 0;
                mDrawableStateList[1] = 0;
                break;
        }
        // The same array instance is reused, so setState would compare it against itself and see
        // no change. Clearing to null first makes the new states take effect.
        mSegmentItemDrawable.setState(null);
        mSegmentItemDrawable.setState(mDrawableStateList);
        mSegmentItemDrawable.invalidateSelf();

        // The same shared drawable is returned for every index and is restated for that index on
        // each call.
        return mSegmentItemDrawable;
    }

    @Override
    public float getFloat(int field) {
        switch(field) {
            // Field 0 is answered with the model's maximum timeline duration; other fields fall
            // back to the Stub defaults.
            case 0: return mRecorderModel.geClipMaxTimelineDurationSeconds();
            default: return super.getFloat(field);
        }
    }

    @Override
    public float getFloat(int i, int field) {
        TPVideoBean clip = mRecorderModel.getClip(i);
        switch(field) {
            // Field 2 gives the clip's own timeline duration, which sets the length of its
            // segment.
            case 2: return clip.getTimelineDuration();
            default: return super.getFloat(i, field);
        }
    }

    public View getView() {
        return mRootView;
    }

    @Override
    public void onClipChange(TPClipManager segment, int index) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(TPClipManager segment, TPVideoBean videoBean) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(TPClipManager segment, TPVideoBean videoBean) {
        invalidateChart();
    }

    public void setVisible(boolean visible) {
        if (mRootView != null) {
            // INVISIBLE hides the timeline but keeps its layout space.
            mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updateBackground() {
        mRootView.setBackground(mBackgroundDrawable);
        // The single segment's length and the chart total both equal getClipMaxDuration, so one
        // segment covers the whole track.
        mBackgroundDrawable.setAdapter(new TPChartAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Drawable getDrawable(int i) {
                return ContextCompat.getDrawable(mRootView.getContext(), R.drawable.taopai_social_timeline_segment_bg);
            }

            @Override
            public float getFloat(int index) {
                return mRecorderModel.getClipMaxDuration();
            }

            @Override
            public float getFloat(int i, int field) {
                return mRecorderModel.getClipMaxDuration();
            }
        });
        mBackgroundDrawable.invalidateSelf();
    }

    public void updateSegmentBackground(final List<TaopaiParams.RecordingGuide> list) {
        mRootView.setBackground(mBackgroundDrawable);
        // There is one segment per guide, each duration*1000 long out of getTotalDuration, e.g.
        // guides 3 and 5 give segments of 3000 and 5000 out of 8000. The list must be non-null,
        // because getCount calls size on it.
        mBackgroundDrawable.setAdapter(new TPChartAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Drawable getDrawable(int i) {
                return ContextCompat.getDrawable(mRootView.getContext(), R.drawable.taopai_social_timeline_segment_bg);
            }

            @Override
            public float getFloat(int index) {
                return getTotalDuration(list);
            }

            @Override
            public float getFloat(int i, int field) {
                return list.get(i).duration * 1000;
            }
        });
        mBackgroundDrawable.invalidateSelf();
    }
}
