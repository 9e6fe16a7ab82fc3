/*
 * Wraps the buffer of MTOP requests in a FuzzCallback when fuzzing applies, otherwise hands the
 * request on unchanged; non-MTOP requests always pass straight through.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.request.Request;

import com.tmall.wireless.disguiser.interceptor.FuzzCallback;
import com.tmall.wireless.disguiser.util.FuzzPreferences;

import java.util.concurrent.Future;

public class FuzzInterceptor extends BaseInterceptor {

    public FuzzInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        Request request = chain.ow();
        anetwork.channel.d.a buffer = chain.ox();
        String name = request.getUrlString();
        String url = request.getUrl().getPath();

        if (!isMtopRequest(request)) {
            return chain.a(request, buffer);
        }

        boolean enabled = FuzzPreferences.isGlobalFuzzOpen(mContext);
        boolean isFuzzedApi = FuzzPreferences.isFuzzedApi(mContext, url);
        String mockConfig = FuzzPreferences.findMockConfiguration(mContext, name, url);
        boolean shouldMock = !TextUtils.isEmpty(mockConfig);

        //should fuzz?
        if ((enabled || isFuzzedApi) && !shouldMock) {
            Log.d(TAG,"The request needs be fuzzed: " + url);
            buffer = new FuzzCallback(chain);
            Log.d(TAG,"Fuzz callback has been created: " + url);
        }
        return chain.a(request, buffer);
    }
}
