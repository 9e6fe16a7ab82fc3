// Stand-in for outside code: the app update publishing SDK (no publish server in this build), written from its callers.
package com.alibaba.emas.publish;

import android.util.Log;

import com.alibaba.emas.publish.channel.ut.PublishUtRequest;

/** Reports update-notice events; here they are written to the log. */
public class EmasPublishService {
    private static final EmasPublishService INSTANCE = new EmasPublishService();

    public static EmasPublishService getInstance() {
        return INSTANCE;
    }

    public void commitAppmonitor(PublishUtRequest request) {
        Log.i("EmasPublishService", String.valueOf(request));
    }
}
