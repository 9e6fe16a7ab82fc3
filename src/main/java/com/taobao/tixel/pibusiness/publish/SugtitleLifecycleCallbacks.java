/*
 * Ties a title-suggestion presenter to the lifecycle of UmiTNodePublishActivity. Creating such an
 * activity builds and starts a SuggestTitlePresenter and stores it in PublishHelper. Later
 * callbacks fetch it from there: resume enters its scope, pause exits it, and destroy tears it
 * down and clears the stored reference. Callbacks for other activities, and the started, stopped
 * and save-state events, do nothing.
 */
package com.taobao.tixel.pibusiness.publish;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tixel.pibusiness.publish.sugtitle.SuggestTitlePresenter;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

@kotlin.Metadata
public final class SugtitleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    SugtitleLifecycleCallbacks() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only this activity type gets a suggester, and a second creation replaces whichever one
        // is stored.
        if (activity instanceof UmiTNodePublishActivity) {
            SuggestTitlePresenter suggestTitlePresenter = new SuggestTitlePresenter(activity);
            suggestTitlePresenter.performCreate();
            PublishHelper.INSTANCE.setSubtitleSuggester(suggestTitlePresenter);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof UmiTNodePublishActivity) {
            SuggestTitlePresenter subtitleSuggester = PublishHelper.INSTANCE.getSubtitleSuggester();
            // A null check covers the case where no suggester is stored, such as one already
            // cleared on destroy.
            if (subtitleSuggester != null) {
                subtitleSuggester.performEnterScope();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause mirrors resume, exiting the scope that resume entered.
        if (activity instanceof UmiTNodePublishActivity) {
            SuggestTitlePresenter subtitleSuggester = PublishHelper.INSTANCE.getSubtitleSuggester();
            if (subtitleSuggester != null) {
                subtitleSuggester.performExitScope();
            }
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
        if (activity instanceof UmiTNodePublishActivity) {
            SuggestTitlePresenter subtitleSuggester = PublishHelper.INSTANCE.getSubtitleSuggester();
            if (subtitleSuggester != null) {
                subtitleSuggester.performDestroy();
            }
            // Clearing after performDestroy keeps later callbacks from reaching a destroyed
            // presenter.
            PublishHelper.INSTANCE.setSubtitleSuggester((SuggestTitlePresenter) null);
        }
    }
}
