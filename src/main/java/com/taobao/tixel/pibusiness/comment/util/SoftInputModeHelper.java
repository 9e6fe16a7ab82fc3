package com.taobao.tixel.pibusiness.comment.util;

import android.app.Activity;
import android.util.Pair;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 将Activity的SoftInputMode设成ADJUST_NOTHING，之后再还原
 */

public class SoftInputModeHelper {
    private static WeakReference<Activity> activityRef;
    private static SoftInputState savedState;
    /**
     * Holds the host, saves its current mode and switches to ADJUST_NOTHING. It does nothing when
     * the host is null or its mode is already ADJUST_NOTHING, so an earlier saved mode is not
     * overwritten.
     */
    public synchronized static void setAdjustNothing(Activity host) {
        activityRef = new WeakReference<>(host);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        try {
            Activity activity = activityRef.get();
            int softInputMode = activity.getWindow().getAttributes().softInputMode;
            if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                return;
            }
            // Only one saved mode is kept, so a later call for another activity replaces it.
            savedState = new SoftInputState(activityRef, softInputMode);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved mode once. The state is cleared even if setting fails. If the activity
     * was collected, the state is left as it is.
     */
    public synchronized static void restoreSoftInputMode() {
        if (savedState == null || savedState.first == null || savedState.first.get() == null) {
            return;
        }
        try {
            Activity activity = savedState.first.get();
            int mode = savedState.second;
            activity.getWindow().setSoftInputMode(mode);
            savedState = null;
        } catch (Exception e) {
            e.printStackTrace();
            savedState = null;
        }
    }

    /**
     * The activity is held weakly, so a saved mode does not keep a finished activity alive.
     */
    private static class SoftInputState extends Pair<WeakReference<Activity>, Integer> {

        /**
         * Constructor for a Pair.
         *
         * @param first  the first object in the Pair
         * @param second the second object in the pair
         */
        public SoftInputState(WeakReference<Activity> first, Integer second) {
            super(first, second);
        }
    }
}
