/*
 * Tracks the app's activities through one Application lifecycle callback registered by init.
 * Creation and destruction maintain a list of live activities, while start and stop move a counter
 * of started activities. When a start finds the counter at zero or below, every registered
 * ForegroundListener gets onForeground before the counter rises; when a stop brings it to zero or
 * below, each gets onBackground and the foreground flag is cleared. All state is static, so init
 * must run, with MagicWandApplication.getContext() returning the Application, before any tracking
 * or listener event happens.
 */
package com.taobao.tixel.magicwand.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityMonitor {

    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private static final List<Activity> sActivityList = new ArrayList<>();
    private static int mForegroundActivityCount = 0;
    private static final Set<ForegroundListener> mListenerSet = new HashSet<>();
    private static volatile boolean mIsForeground = false;

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity appBackgroundActivity);
    }

    public static void init() {
        ((Application) MagicWandApplication.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivityList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so listeners fire only on the step from no started
                // activity to one: A starts (0 to 1, event), then B starts (1 to 2, no event).
                if (mForegroundActivityCount <= 0) {
                    // Listeners must not add or remove listeners from inside these callbacks,
                    // since the set is being iterated while the lock is held.
                    synchronized (mListenerSet) {
                        for (ForegroundListener foregroundListener : mListenerSet) {
                            foregroundListener.onForeground(activity);
                        }
                    }
                }
                ++mForegroundActivityCount;
                mIsForeground = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {

                // Decremented first, so stopping the last started activity (1 to 0) delivers
                // onBackground with that activity.
                --mForegroundActivityCount;
                if (mForegroundActivityCount <= 0) {
                    synchronized (mListenerSet) {
                        for (ForegroundListener foregroundListener : mListenerSet) {
                            foregroundListener.onBackground(activity);
                        }
                    }
                    mIsForeground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    public static void addForegroundListener(ForegroundListener listener) {
        synchronized (mListenerSet) {
            mListenerSet.add(listener);
        }
    }

    public static void removeForegroundListener(ForegroundListener listener) {
        synchronized (mListenerSet) {
            mListenerSet.remove(listener);
        }
    }

    public static List<Activity> getActivityList() {
        // Returns the live internal list, not a copy.
        return sActivityList;
    }
}
