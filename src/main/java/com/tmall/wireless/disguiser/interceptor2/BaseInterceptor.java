/*
 * Shared base for the interceptors in this package: it sets a per-subclass log tag, keeps the
 * Context, and offers the MTOP check that subclasses use to decide which requests they handle.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import java.util.concurrent.Future;

public class BaseInterceptor implements anetwork.channel.d.b {

    Context mContext;
    String  TAG;

    public BaseInterceptor(Context context) {
        // getClass() resolves to the concrete subclass, so a CaptureInterceptor logs under
        // TMDisguiser_CaptureInterceptor.
        TAG = "TMDisguiser_" + this.getClass().getSimpleName();
        mContext = context;
        Log.d(TAG, this.getClass().getSimpleName() + " has been constructed");
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        return null;
    }

    public boolean isMtopRequest(Request request) {
        // A request counts as MTOP if its user-agent header contains MTOPSDK or its URL path
        // contains mtop anywhere.
        boolean isMtopRequest = request.getHeaders().containsKey("user-agent") && request.getHeaders().get("user-agent").contains("MTOPSDK");
        isMtopRequest = isMtopRequest || request.getUrl().getPath().contains("mtop");

        return isMtopRequest;
    }


}
