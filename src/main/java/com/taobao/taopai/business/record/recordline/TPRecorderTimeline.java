/*
 * Drives the recording progress bar by acting as the adapter of a TPSegmentedDrawable, which is
 * set as the background of the clip list view. The drawable asks this adapter for the segment
 * count, each segment's duration and drawable, and the overall maximum duration. All of these are
 * read live from the TPClipManager. Clip change, create and delete callbacks from the manager only
 * invalidate the drawable, so the next draw picks up the current model.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

/**
 * 录制界面的进度条，每次录制的时间
 */
public class TPRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.OnClipChangeListener,
        TPClipManager.Listener {

    public View mRootView;
    public TPClipManager mClipManager;
    /**
     * Segmented bar drawn behind the clip list view; it pulls its data from this adapter.
     */
    public TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();
    public Drawable mSegmentItemDrawable;
    /**
     * Two-slot state array that is refilled on every getDrawable call and shared by all segments.
     */
    public int[] mDrawableStateList = new int[2];

    public TPRecorderTimeline(View rootView, TPClipManager clipManager) {
        this.mRootView = rootView;
        mDrawable.setAdapter(this);
        this.mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list).setBackground(mDrawable);
        mSegmentItemDrawable = ContextCompat
            .getDrawable(rootView.getContext(), R.drawable.tp_recorder_timeline_clip_item_selector);

        setClipManager(clipManager);
    }

    public final void setClipManager(TPClipManager clipManager) {
        // The adapter methods read mClipManager, so it must be set before any redraw queries them.
        mClipManager = clipManager;
        mClipManager.addClipChangeListener(this);
        mClipManager.addListener(this);

        invalidateChart();
    }

    public final void invalidateChart() {
        mDrawable.invalidateSelf();
    }

    // TPClipManager model 变化的监听

    @Override
    public void onClipChange(TPClipManager tpClips, int index) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(TPClipManager tpClips, TPVideoBean tpVideoBean) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(TPClipManager tpClips, TPVideoBean tpVideoBean) {
        invalidateChart();
    }

    // TPSegmentedDrawable 的 Adapter

    @Override
    public float getFloat(int index, int key) {
        // The clip is looked up before the key is checked, even for keys this method does not
        // handle. Key 2 yields the clip's timeline duration, and other keys fall back to the Stub.
        TPVideoBean clip = mClipManager.getClip(index);
        switch (key) {
            case 2:
                return clip.getTimelineDuration();
        }
        return super.getFloat(index,key);
    }

    @Override
    public Drawable getDrawable(int index){
        // SELECTED maps to checked plus selected, CAPTURING to no states (both slots zero), and
        // READY to enabled only. Any other state leaves the array as the previous call left it.
        ClipState clipState = mClipManager.getClipState(index);
        switch (clipState) {
            case SELECTED:
                mDrawableStateList[0] = android.R.attr.state_checked;
                mDrawableStateList[1] = android.R.attr.state_selected;
                break;
            case CAPTURING:
                mDrawableStateList[0] = 0;
                mDrawableStateList[1] = 0;
                break;
            case READY:
                mDrawableStateList[0] = android.R.attr.state_enabled;
                mDrawableStateList[1] = 0;
                break;
            default:
                break;
        }
        // Drawable.setState ignores a set equal to the stored one, and the same mutated array is
        // passed every time, so clearing with null first makes the second call count as a change.
        mSegmentItemDrawable.setState(null);
        mSegmentItemDrawable.setState(mDrawableStateList);
        mSegmentItemDrawable.invalidateSelf();
        // The same instance is returned for every index, so each segment must be drawn before the
        // next one is requested.
        return mSegmentItemDrawable;
    }

    @Override
    public float getFloat(int key) {
        switch (key) {
            case 0:
                // Key 0 yields the maximum timeline duration in seconds, which is the total the
                // segments are measured against.
                return mClipManager.getMaxTimelineDurationSeconds();
        }
        return super.getFloat(key);
    }

    @Override
    public int getCount() {
        return mClipManager.getClipCount();
    }
}
