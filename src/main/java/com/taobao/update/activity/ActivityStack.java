/*
 * A singleton list of weak references to activities, used as a stack: push adds to the end, remove
 * drops matching entries, and getTop returns the newest entry. Because the references are weak,
 * activities can be garbage-collected without being removed, and their cleared entries stay in the
 * list.
 */
package com.taobao.update.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private List<WeakReference<Activity>> activities = new ArrayList<>();
    private static ActivityStack sInstance;

    private ActivityStack() {

    }

    public static synchronized ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }

    public void push(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public void remove(Activity activity) {
        WeakReference<Activity> temp;
        for (int i = 0; i < activities.size(); i++) {
            temp = activities.get(i);
            // A cleared reference never matches; i-- makes the loop recheck the element that moved
            // into the removed slot, so every duplicate is removed.
            if (temp != null && temp.get() != null && temp.get() == activity) {
                activities.remove(i);
                i--;
            }
        }
    }

    public Activity getTop() {
        if (activities != null && activities.size() > 0) {
            WeakReference<Activity> temp = activities.get(activities.size() - 1);
            // If the top activity has been collected, the method returns null instead of checking
            // older entries.
            if (temp == null || temp.get() == null) {
                return null;
            } else {
                return temp.get();
            }
        } else {
            return null;
        }
    }
}
