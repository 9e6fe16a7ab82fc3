/*
 * Dagger factory that produces an activity's content view by delegating to
 * ActivityModule.getContentView. The static method lets generated code call it without a provider.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_GetContentViewFactory implements Factory<View> {
    private final Provider<Activity> activityProvider;

    public ActivityModule_GetContentViewFactory(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static ActivityModule_GetContentViewFactory create(Provider<Activity> activityProvider) {
        return new ActivityModule_GetContentViewFactory(activityProvider);
    }

    public static View getContentView(Activity activity) {
        // Throws NullPointerException with this message if the activity has no content view,
        // because the provision is not nullable.
        return Preconditions.checkNotNull(ActivityModule.getContentView(activity), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public View get() {
        // The activity is fetched from its provider on every get, and nothing is cached here.
        return getContentView(activityProvider.get());
    }
}
