/*
 * Links Marvel projects to the Android activity lifecycle. ProjectManager.init registers this
 * observer, and it shares ProjectManager's projects map, which is keyed by hash code. When an
 * activity pauses, the observer pauses the viewer of the project under that activity's hash code.
 * When an activity is destroyed, it releases that key. All other callbacks do nothing.
 */
package com.taobao.tixel.pimarvel.marvel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.marvel.Project;

class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    final ProjectManager manager;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        int code = activity.hashCode();
        Project project;
        // Only activities whose hash code was bound as a key get paused; any other activity is
        // ignored.
        if ((project = this.manager.projects.get(code)) != null) {
            project.getViewer().pause();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int code = activity.hashCode();
        // releaseProject also drops the editor model and session under this key, and keeps the
        // project alive while another key still maps to it.
        this.manager.releaseProject(code);
    }

    ActivityLifecycleObserver(ProjectManager manager) {
        this.manager = manager;
    }
}
