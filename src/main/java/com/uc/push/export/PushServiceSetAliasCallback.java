/*
 * Adapts the ICallback of an alias binding to PushService.IAliasCallback. It logs the outcome,
 * records the bound alias as a statistic only on success, and forwards either result to the
 * caller's callback when one was given.
 */
package com.uc.push.export;

import com.taobao.agoo.ICallback;
import com.uc.push.stat.PushStatHelper;
import com.uc.pushbase.ShellLog;

final class PushServiceSetAliasCallback extends ICallback {

    final String alias;

    final PushService.IAliasCallback callback;

    PushServiceSetAliasCallback(String a, PushService.IAliasCallback cb) {
        alias = a;
        callback = cb;
    }

    @Override
    public void onSuccess() {
        ShellLog.e("PushService", "setAlias success, alias is " + alias);
        PushStatHelper.getInstance().onBindAlias(alias);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(String s, String s1) {
        ShellLog.e("PushService", "setAlias failure," + s + "," + s1);
        if (callback != null) {
            callback.onFailure(s, s1);
        }
    }
}
