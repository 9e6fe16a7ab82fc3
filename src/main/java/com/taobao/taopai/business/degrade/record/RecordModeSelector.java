/*
 * Shows the recording modes as a horizontal, snapping strip and reports the mode that ends up at
 * the snap point. init builds the mode list from the two parallel static arrays and hands it to
 * RecordModeSelectorAdapter, which pads it with a spacer at each end. It then scrolls so the
 * chosen mode starts snapped. Taps and the next/previous calls become a smooth scroll whose
 * distance CustomSnapHelper computes. The helper's onTargetViewFind callback reads the mode id
 * from the snapped view's tag, updates the adapter's highlight and tells ModeSelectorListener.
 * init must run before any other method, since it creates the layout manager, snap helper and
 * adapter they use.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;

import java.util.ArrayList;
import java.util.List;

public class RecordModeSelector extends RecyclerView implements CustomSnapHelper.SnapHelperCallback,
        RecordModeSelectorAdapter.DDRecordModeClickListener {
    /**
     * Parallel to MODE_NAME_RESIDS: entry i of each array describes the same mode, and i is that
     * mode's order in the strip.
     */
    private static final String[] MODE_IDS = new String[] {
            "record_mode_pic", "record_mode_video"
    };

    private static final int[] MODE_NAME_RESIDS = new int[] {
            R.string.taopai_pissarro_mode_pic, R.string.taopai_pissarro_mode_video
    };

    private LinearLayoutManager mLayoutManager;
    private CustomSnapHelper mSnapHelper;
    private RecordModeSelectorAdapter mAdapter;
    private ModeSelectorListener mListener;
    private boolean mHideOthers;

    public RecordModeSelector(Context context) {
        super(context);
    }

    public RecordModeSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ModeSelectorListener listener, String selectMode, boolean hideOthers) {
        mListener = listener;
        mHideOthers = hideOthers;
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper = new CustomSnapHelper();
        mSnapHelper.setSnapHelperCallback(this);
        mSnapHelper.attachToRecyclerView(this);
        List<RecordMode> modeList = new ArrayList<>();
        for (int i = 0; i < MODE_IDS.length; i++) {
            // With hideOthers only the entry equal to selectMode is kept, so the strip holds one
            // mode, or none if selectMode matches no id.
            if (!mHideOthers || MODE_IDS[i].equals(selectMode)) {
                RecordMode mode = new RecordMode();
                mode.recodeModeId = MODE_IDS[i];
                mode.recodeModeName = getContext().getString(MODE_NAME_RESIDS[i]);
                modeList.add(mode);
            }
        }
        mAdapter = new RecordModeSelectorAdapter(getContext(), modeList, this);
        mAdapter.setCurModeId(selectMode);
        setAdapter(mAdapter);
        // The index comes from MODE_IDS, not from modeList.
        int position = getRecordModeIndex(selectMode);
        if (position > 0) {
            // Adapter position 0 is a spacer, so shifting the list left by index times the mode
            // width brings the selected mode to the snap point; e.g. video has index 1, so the
            // offset is -1 × taopai_record_mode_width.
            mLayoutManager.scrollToPositionWithOffset(0,
                    -position * getContext().getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width));
        }
    }

    // Returns MODE_IDS.length when the mode is unknown.
    private int getRecordModeIndex(String mode) {
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (MODE_IDS[i].equals(mode)) {
                return i;
            }
        }
        return MODE_IDS.length;
    }

    private void setRecordModeByIndex(int index) {
        if (index < 0 || index >= MODE_IDS.length) {
            return;
        }
        // The +1 skips the leading spacer the adapter puts at position 0; findViewByPosition only
        // finds views that are currently laid out.
        View targetView = mLayoutManager.findViewByPosition(index + 1);
        onRecordModeClicked(targetView);
    }

    @Override
    public void onRecordModeClicked(View view) {
        // Only the x part of the snap distance is used, since the strip scrolls horizontally.
        int[] out = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, view);
        if (out != null) {
            smoothScrollBy(out[0], 0);
        }
    }

    @Override
    public void onTargetViewFind(View targetSnapView) {
        // The tag is the mode id the adapter sets when binding; spacer views carry no tag and are
        // ignored.
        if (targetSnapView != null && targetSnapView.getTag() != null) {
            String targetId = (String) targetSnapView.getTag();
            // Only a change of mode redraws the items and notifies the listener, so settling on
            // the same mode again fires nothing.
            if (!targetId.equals(mAdapter.getCurModeId())) {
                mAdapter.setCurModeId(targetId);
                mAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onModeSelected(targetId);
                }
            }
        }
    }

    public void setNextRecordMode() {
        // With hideOthers the strip holds only the selected mode, so there is nothing to step to.
        if (mHideOthers) {
            return;
        }
        String currentMode = mAdapter.getCurModeId();
        int currentPosition = getRecordModeIndex(currentMode);
        // An index past the last mode is dropped by setRecordModeByIndex, so stepping at the end
        // of the strip does nothing.
        setRecordModeByIndex(currentPosition + 1);
    }

    public void setPreRecordMode() {
        if (mHideOthers) {
            return;
        }
        String currentMode = mAdapter.getCurModeId();
        int currentPosition = getRecordModeIndex(currentMode);
        setRecordModeByIndex(currentPosition - 1);
    }

    interface ModeSelectorListener {
        void onModeSelected(String newMode);
    }
}
