package com.taobao.taopai.business.ut;

import android.view.MotionEvent;

/**
 * Reports platform misbehaviour seen by the taopai views.
 */
public class SystemModuleTracker extends ModuleTracker {

    public static final SystemModuleTracker TRACKER = new SystemModuleTracker();

    /** A pointer-down event came with a pointer count the view cannot handle. */
    public void onPointerDownInvalidPointerCount(MotionEvent event) {
        sendEvent("PointerDownInvalidPointerCount", "pointerCount", String.valueOf(event.getPointerCount()),
                "actionIndex", String.valueOf(event.getActionIndex()));
    }

    /** RecyclerView gave no view holder for an adapter position it had laid out. */
    public void onRecyclerViewFindViewHolderForAdapterPositionNull(int position) {
        sendEvent("RecyclerViewFindViewHolderForAdapterPositionNull", "position", String.valueOf(position));
    }
}
