/*
 * Static registry of live activities in creation order, filled by ActivityLifecycleTracker once
 * init registers it with the Application. The last list entry is treated as the top activity.
 * countOthers and getPreviousActivity scan the same list while skipping one given activity.
 * startedCount and foreground are written only by the tracker and exposed through isForeground.
 */
package com.taobao.tixel.pifoundation.arch;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityStack {

    /**
     * Ordered by creation, not by resume. An older activity brought back to the front keeps its
     * place, so the "top" is the newest one still alive.
     */
    final static List<Activity> activityStack = new ArrayList<>();

    static int startedCount = 0;

    final static Set<ActivityListener> listeners = new HashSet<>();

    /**
     * Counts by identity, so a target not in the list yields the full size.
     */
    public static int countOthers(Activity target) {
        int others = 0;
        List<Activity> activities = getActivities();
        for (Activity activity : activities) {
            if(activity != target) others ++;
        }
        return others;
    }

    /**
     * Scans from the newest entry down and returns the first one that is not the target. With [A,
     * B, C], target C gives B and target B gives C.
     */
    public static Activity getPreviousActivity(Activity targetActivity) {
        if(activityStack.size()<=0)
            return null;
        for (int i=activityStack.size()-1;i>=0;i--) {
            if(activityStack.get(i) != targetActivity)
            return activityStack.get(i);
        }
        return null;
    }

    public static Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * @return All activities
     */
    public static List<Activity> getActivities() {
        // Returns the live list itself, so callers see later additions and removals and could
        // change it.
        return activityStack;
    }

    public static void init(Application application) {

        // Activities created before this call are never added to the list, and their start/stop
        // calls are not counted.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    /**
     * Volatile so that readers on other threads see the latest value written from the lifecycle
     * callbacks.
     */
    volatile static boolean foreground = false;

    public static boolean isForeground() {
        return foreground;
    }

    public interface ActivityListener {

        void onActivityCreated(Activity activity);

        void onForeground(Activity activity);

        void onBackground(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
