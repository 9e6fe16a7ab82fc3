package com.taobao.taopai.publish;

import android.content.Context;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;

/**
 * Makes the publish manager of the publish module for the app's other modules.
 */
public class PublishManagerFactory {

    public static PublishManager create(Context context) {
        return new DefaultPublishManager(context.getApplicationContext(), PublishModuleTracker.TRACKER);
    }
}
