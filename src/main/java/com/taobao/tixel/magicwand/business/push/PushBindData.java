/*
 * Groups the request parameter, the result payload and the typed response used by the push account
 * bind call, where action is set to "login" or "logout".
 */
package com.taobao.tixel.magicwand.business.push;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.network.request.Response;

class PushBindData {

    @Keep
    public static class PushBindParam {
        public String action;
    }

    @Keep
    public static class PushBindResult {
        public String result;
    }

    public static class PushBindResponse extends Response<PushBindResult> {
    }
}
