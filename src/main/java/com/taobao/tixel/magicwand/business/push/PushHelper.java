/*
 * Sets up the push SDK and binds the logged-in account for push on the server. init runs
 * registerPush as a background task, which configures the SDK with the environment app key and
 * three vendor channel handlers, then registers with a RegisterCallback. That callback passes the
 * outcome to every callback queued through addCallback, clears the queue and sets the registered
 * flag. bindLoginAccount and bindLogoutAccount send a secured, retried bind request whose outcome
 * is only logged.
 */
package com.taobao.tixel.magicwand.business.push;

import android.util.Log;

import com.taobao.login4android.Login;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.entry.EntranceActivity;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2;
import com.taobao.tixel.magicwand.common.network.request.Response;
import com.taobao.tixel.util.thread.task.Task;
import com.uc.push.channel.OppoPushChannel;
import com.uc.huaweipushpure.shell.HuaWeiPush;
import com.uc.push.export.PushConfig;
import com.uc.push.export.PushSdk;
import com.uc.vivopush.channel.VivoPushChannel;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
    /**
     * Callbacks waiting for the registration outcome; each is notified once and then removed, so a
     * callback added after the outcome stays queued until notifySuccess or notifyFailure runs
     * again.
     */
    private static final List<PushSdk.StringResultCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Set true once registration completes, whether it succeeded or failed; volatile so readers on
     * other threads see the write.
     */
    static volatile boolean registered = false;

    private static void logBindError(Throwable e) {
        TLog.loge("push", "bindInfo", "result fail:" + e.getMessage());
    }

    public static void addCallback(PushSdk.StringResultCallback callback) {
        // Null callbacks and duplicates, compared with equals, are ignored.
        if (null != callback && !pendingCallbacks.contains(callback)) {
            pendingCallbacks.add(callback);
        }
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void bindLoginAccount() {
        // Without a valid session no login bind is sent; logout binds are sent regardless.
        if (!Login.checkSessionValid()) {
            return;
        }
        bindAccount("login");
    }

    public static void bindLogoutAccount() {
        bindAccount("logout");
    }

    private static void registerPush() {
        PushConfig pushConfig = new PushConfig()
                .setAppKey(EnvConfig.getEnv().getAppKey())
                .addHandler(new OppoPushChannel().setAppKey("YOUR_OPPO_APP_KEY").setAppSecret("YOUR_OPPO_APP_SECRET"))
                .addHandler(new HuaWeiPush())
                .addHandler(new VivoPushChannel())
                .setDebug(false).setAppSecret(EntranceActivity.class.getName());
        PushSdk.init(MagicWandApplication.getApplication(), pushConfig);
        PushSdk.register(MagicWandApplication.getApplication(), new RegisterCallback());
    }

    static void notifyFailure(String code, String msg) {
        for (PushSdk.StringResultCallback callback : pendingCallbacks) {
            if (null != callback) {
                callback.onFailure(code, msg);
            }
        }
        // Clearing after the loop gives each queued callback exactly one outcome.
        pendingCallbacks.clear();
    }

    private static void logBindResult(Response response) {
        // Assumes the response carries a non-null PushBindResult.
        TLog.loge("push", "bindInfo", "result:" + ((PushBindData.PushBindResult) response.getData()).result);
    }

    public static void init() {
        Log.d("PushHelper", "push init begin");
        Task.fromRunnable(PushHelper::registerPush).start();
    }

    static void notifySuccess(String token) {
        for (PushSdk.StringResultCallback callback : pendingCallbacks) {
            if (null != callback) {
                callback.onSuccess(token);
            }
        }
        pendingCallbacks.clear();
    }

    private static void bindAccount(String action) {
        PushBindData.PushBindParam param = new PushBindData.PushBindParam();
        param.action = action;
        new MtopRequest2<>(param, PushBindData.PushBindResponse.class)
                .setApi("mtop.alibaba.tspeditor.app.bindInfo", "1.0")
                .setSecurity()
                .setRetry()
                .toSingle()
                .subscribe(
                        PushHelper::logBindResult,
                        PushHelper::logBindError
                );
    }
}
