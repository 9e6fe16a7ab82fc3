/*
 * Adapts the ICallback of an alias removal to PushService.IAliasCallback. It logs the outcome,
 * records an unbind statistic only on success, and forwards either result to the caller's callback
 * when one was given.
 */
package com.uc.push.export;

import com.taobao.agoo.ICallback;
import com.uc.push.stat.PushStatHelper;
import com.uc.pushbase.ShellLog;

final class PushServiceRemoveAliasCallback extends ICallback {

    final PushService.IAliasCallback callback;

    PushServiceRemoveAliasCallback(PushService.IAliasCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onSuccess() {
        ShellLog.e("PushService", "remove alias success");
        PushStatHelper.getInstance().onUnBindAlias();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(String s, String s1) {
        ShellLog.e("PushService", "remove alias fail");
        if (callback != null) {
            callback.onFailure(s, s1);
        }
    }
}
