package com.taobao.taopai.api;

import android.content.Context;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.publish.PublishManagerFactory;

/**
 * The business services that taopai pages get from the app.
 */
public class BusinessModule {

    /** A publish manager bound to the app's publish service. */
    public static PublishManager getPublishManager(Context context) {
        return PublishManagerFactory.create(context);
    }
}
