/*
 * Base for requests sent to the cloud renderer; each request gets a context whose id is serialized
 * as _identifier_.
 */
package com.taobao.taopai.business.cloudrender.bean;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public abstract class BaseCloudRequest {
    public Context context;

    /**
     * Creates the context on the first call, stamped with the elapsed realtime as a string, so
     * later calls return the same id.
     */
    public String getId() {
        if (context == null) {
            context = new Context();
            context.mIdentifier = String.valueOf(SystemClock.elapsedRealtime());
        }

        return context.mIdentifier;
    }

    @Keep
    public static class Context {
        @JSONField(name = "_identifier_")
        public String mIdentifier; //requestId
    }
}
