package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import java.util.concurrent.Future;

/**
 * 拦截器基类
 */
public class BaseInterceptor implements Interceptor {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    String TAG = "TMDisguiser_" + this.getClass().getSimpleName();
    Context mContext;

    public BaseInterceptor(Context context) {
        this.mContext = context;
        Log.d(TAG, this.getClass().getSimpleName() + " has been constructed");
    }

    /**
     * Judge if current request is mtop request.
     * It would be judged by either its user-agent or API path.
     * @param request   ANet request
     * @return  True if it is mtop request
     */
    public boolean isMtopRequest(Request request) {
        // Either an MTOPSDK user-agent or "mtop" in the path is enough.
        boolean isUserAgent = false;
        boolean isApiPath = false;

        // The header is looked up with the exact lowercase key "user-agent". A non-String value
        // would throw ClassCastException at the cast.
        if (request.getHeaders().containsKey("user-agent")) {
            if (((String) request.getHeaders().get("user-agent")).contains("MTOPSDK")) {
                isUserAgent = true;
            }
        }
        if (request.getUrl().getPath().contains("mtop")) {
            isApiPath = true;
        }
        return (isUserAgent || isApiPath);

    }

    @Override
    public Future intercept(Chain chain) {
        // The base returns null. Subclasses override this to proceed with the chain.
        return null;
    }
}
