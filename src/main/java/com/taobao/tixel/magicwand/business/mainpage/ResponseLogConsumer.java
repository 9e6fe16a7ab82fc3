/*
 * Logs the raw response of the login-session check at error level. A single shared instance is
 * used.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import io.reactivex.functions.Consumer;
import kotlin.Metadata;

@Metadata
final class ResponseLogConsumer<T> implements Consumer {
    public static final ResponseLogConsumer INSTANCE = new ResponseLogConsumer();

    @Override
    public void accept(Object obj) {
        // The incoming object is cast to String, so any other type fails here.
        logResponse((String) obj);
    }

    public final void logResponse(String str) {
        BusinessLog.Companion.loge("checkLoginSessionValid", "request response: " + str);
    }
}
