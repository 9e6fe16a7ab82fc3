/*
 * Starts the push SDK and links business handlers to a bound push service. init runs only in the
 * main, ":channel" or ":push" process. In those processes it stores the config and sets up
 * logging, preferences, the notification channel, ACCS (skipped in ":push"), the style parser,
 * statistics and the foreground rule. register must follow init and acts only in the main or
 * ":channel" process. On success it binds the channel on first run, then registers every
 * configured vendor. Handlers held in sBizCacheMap are handed to the bound service when it
 * connects.
 */
package com.uc.push.export;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.accs.utl.AdapterUtilityImpl;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.uc.push.accs.AccsRegister;
import com.uc.push.bus.BusPushBinder;
import com.uc.push.bus.BusPushHandler;
import com.uc.push.handler.NotificationParserFactory;
import com.uc.push.handler.PushMsgHandlerFactory;
import com.uc.push.notification.NotificationChannelHelper;
import com.uc.push.stat.PushStatHelper;
import com.uc.push.util.PushNotificationUtils;
import com.uc.pushbase.BaseVendor;
import com.uc.pushbase.SharedPreferencesUtil;
import com.uc.pushbase.ShellLog;

import java.util.HashMap;
import java.util.List;

public class PushService {


    //缓存业务对应的handler
    private static HashMap<String, BusPushHandler> sBizCacheMap = new HashMap<>();
    //跨进程绑定服务
    private static BusPushBinder sBusPushService;
    /**
     * Converts the binder through the AIDL stub, hands each cached handler to the remote service
     * and clears the cache so none is registered twice. Any Throwable is swallowed; if a
     * registration throws mid-loop, the clear is skipped and all entries stay cached.
     */
    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                sBusPushService = BusPushBinder.Stub.asInterface(service);
                //连接建立之前，业务已经注册的handler注册到跨进程
                if (sBizCacheMap.size() > 0) {
                    for (HashMap.Entry<String, BusPushHandler> entry : sBizCacheMap.entrySet()) {
                        if (entry != null) {
                            sBusPushService.registerBusHandler(entry.getKey(), entry.getValue());
                        }
                    }
                    sBizCacheMap.clear();
                }
            } catch (Throwable e) {
                //ignore
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, sBusPushService must be checked for null before use.
            sBusPushService = null;
        }
    };

    /**
     * Null until init runs in one of the three accepted processes; register throws while it is
     * still null.
     */
    private static PushInitConfig sPushInitConfig;

    /**
     * Logging and SharedPreferencesUtil are set up before the other steps, and register later
     * reads its first-run flag through SharedPreferencesUtil. Any Exception stops the remaining
     * steps without notice.
     */
    public static void init(final Application context, final PushInitConfig pushInitConfig) {
        try {
            //只有初始化一个业务进行初始化，避免初始 化 多次
            if (isPushProcess(context) || isChannelProcess(context) || isMainProcess(context)) {
                sPushInitConfig = pushInitConfig;
                ShellLog.setIsDebug(pushInitConfig.isDebug());
                ShellLog.setLogDir(context, pushInitConfig.getLogSaveDir(), AdapterUtilityImpl.getProcessName(context, Process.myPid()), AdapterUtilityImpl.isMainProcess(context));

                SharedPreferencesUtil.init(context);

                NotificationChannelHelper.createChannel(context, pushInitConfig.getNotificationChannelName(), pushInitConfig.getNotificationChannelDesc());

                //push 进程不需要初始化和设置UC AgooSDK相关的，避免sdk 多次初始化和没必要的开销
                if (!isPushProcess(context)) {

                    //0 正式环境，1 预览环境，2 测试环境
                    int env = 0;
                    // Preview is checked first, so with both preview and debug flags true env
                    // becomes 1, not 2; with neither it stays 0.
                    if (pushInitConfig.isPreviewEnv()) {
                        env = 1;
                    } else if (pushInitConfig.isDebugEnv()) {
                        env = 2;
                    }

                    AccsRegister.initialize(context, pushInitConfig.isDebug(), pushInitConfig.getAgooAppKey(),
                            pushInitConfig.getAuthCode(), pushInitConfig.isDefaultHost(), env);
                }

                NotificationParserFactory.getInstance().init(context, pushInitConfig.getMainActivityPath(), pushInitConfig.getNotificationSmallIcon());

                PushStatHelper.getInstance().init(context, pushInitConfig.getUAppID());
                PushStatHelper.getInstance().onPushInit(getProcessName(context, Process.myPid()));


                PushStatHelper.getInstance().onReportPushSwitch(PushNotificationUtils.areNotificationsEnabled(context));

                PushMsgHandlerFactory.getInstance().initShowStrategy(pushInitConfig.isShowInForeground(), pushInitConfig.getAppObserver());

            }
        } catch (Exception e) {
        }
    }

    private static boolean isPushProcess(Context context) {
        // If the process name cannot be found, getProcessName gives null, which never equals these
        // package-based names, so all three checks are false and init does nothing.
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName() + ":push");
    }

    private static boolean isChannelProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName() + ":channel");
    }

    private static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context, Process.myPid()), context.getPackageName());
    }


    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for the matching pid; returns null when the system gives no
        // list or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        if (lists == null) {
            return null;
        }

        for (RunningAppProcessInfo info : lists) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 注册服务
     */
    public static void register(final Application context, final IRegisterCallback callback) {

        // The ":push" process passes init but returns here silently, before the init check, so it
        // never sees the exception below.
        if (!isMainProcess(context) && !isChannelProcess(context)) {
            return;
        }

        // Thrown outside the try, so it reaches the caller, unlike failures inside
        // AccsRegister.register.
        if (sPushInitConfig == null) {
            throw new RuntimeException("init push first");
        }
        try {
            AccsRegister.register(context, new IRegister() {
                @Override
                public void onSuccess(final String deviceToken) {
                    //第一次注册的时候打开通道
                    boolean isFirstRun = SharedPreferencesUtil.getBooleanValue("agoo_first_run", true);
                    SharedPreferencesUtil.putBooleanValue("agoo_first_run", false);
                    if (isFirstRun) {
                        enableAgooChannel(context);
                    }

                    // Vendors are registered on every successful registration, not just the first,
                    // using the static debug flag.
                    for (BaseVendor vendor : sPushInitConfig.getVendors()) {
                        vendor.register(context, PushInitConfig.GlobalConfig.sIsDebug);
                    }

                    if (callback != null) {
                        callback.onSuccess(deviceToken);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    ShellLog.e("PushService", "register failure --------- " + errorCode + "  " + errorMessage);
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            //ignore
        }
    }


    /**
     * 重新bind agoo 通道
     */
    public static void enableAgooChannel(final Context context) {
        try {
            ShellLog.i("PushSerivce", "bind agoo");
            // Passes no callback, so the bind result is not observed; exceptions are swallowed.
            TaobaoRegister.bindAgoo(context, null);
        } catch (Exception e) {
            //ignore
        }
    }

    public interface IRegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String code, String message);
    }

    public interface IAliasCallback {

        void onSuccess();

        void onFailure(String code, String message);
    }
}
