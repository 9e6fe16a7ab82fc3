/*
 * Static entry point that sets up push in the app's main, ':channel' or ':push' process and
 * registers the device. init stores the shared PushConfig, then sets up logging, prefs, the
 * notification channel, ACCS (except in ':push'), the default channel registry, stat reporting and
 * the foreground checker, and finally starts each configured handler. register must run after
 * init, in the main or channel process, or it throws. Process identity comes from matching the
 * current pid against ActivityManager's list of running processes. pushService is set by
 * PushServiceConnection, which also drains pendingCallbacks when the bus service binds.
 */
package com.uc.push.export;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.taobao.accs.utl.AdapterUtilityImpl;
import com.taobao.agoo.TaobaoRegister;
import com.uc.log.Logger;
import com.uc.log.PushChannel;
import com.uc.log.PrefsHelper;
import com.uc.push.accs.AccsInitializer;
import com.uc.push.bus.BusPushBinder;
import com.uc.push.bus.BusPushHandler;
import com.uc.push.notification.NotificationChannelHelper;
import com.uc.push.report.PushStatReporter;
import com.uc.push.router.PushChannelRegistry;
import com.uc.push.router.PushRouter;
import com.uc.push.util.PushNotificationUtils;

import java.util.HashMap;
import java.util.List;

public class PushSdk {
  /**
   * Set by PushServiceConnection on bind and reset to null on disconnect.
   */
  static BusPushBinder pushService;
  private static ServiceConnection serviceConnection = new PushServiceConnection();

  public interface ResultCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
  }

  public interface StringResultCallback {
    void onSuccess(String val);

    void onFailure(String errorCode, String errorMessage);
  }

  static PushConfig config;

  /**
   * Bus handlers waiting for the service; on connect each is registered and the map is cleared. A
   * second put with the same key replaces the first.
   */
  static HashMap<String, BusPushHandler> pendingCallbacks = new HashMap<>();

  public static void init(Application app, PushConfig config) {
    // Any exception stops the rest of setup without notice; config may already be stored, so
    // register will not throw even after a partial setup.
    try {
      // Any other process, or a pid missing from the process list, leaves config null.
      if (isPushProcess(app) || isChannelProcess(app) || isMainProcess(app)) {
        PushSdk.config = config;
        Logger.setDebug(config.isDebug());
        Logger.setup(app, config.getChannelName(), AdapterUtilityImpl.getProcessName(app, android.os.Process.myPid()), AdapterUtilityImpl.isMainProcess(app));
        PrefsHelper.init(app);
        NotificationChannelHelper.createChannel(app, PushSdk.config.getProductId(), PushSdk.config.getAppId());
        // The ':push' process skips ACCS setup. The other processes pass 0 for neither vendor, 1
        // for Huawei and 2 for Xiaomi, and Huawei wins when both are enabled.
        if (!isPushProcess(app)) {
          int hwEnabled = 0;
          if (PushSdk.config.isHuaweiEnabled()) {
            hwEnabled = 1;
          } else if (PushSdk.config.isXiaomiEnabled()) {
            hwEnabled = 2;
          }
          AccsInitializer.init(app, config.isDebug(), config.getAppKey(), config.getAuthCode(), config.isAuthEnabled(), hwEnabled);
        }
        PushChannelRegistry.getInstance().registerDefaultChannel(app, config.getAppSecret(), config.getRetryCount());
        PushStatReporter.getInstance().init(app, PushSdk.config.getAppName());
        PushStatReporter.getInstance().reportProcessCreate(getProcessName(app, android.os.Process.myPid()));
        PushStatReporter.getInstance().reportSwitchStatus(PushNotificationUtils.areNotificationsEnabled(app));
        PushRouter.getInstance().setForegroundChecker(config.isAutoRecover(), config.getPushConfigCallback());
        // The phone makers' channels added to the config start here; each checks for its own service.
        for (PushChannel channel : config.getHandlers()) {
          channel.init(app, false);
        }
      }
    } catch (Exception e) {

    }

  }

  /**
   * In the ':push' process, or any unlisted one, it returns without touching the callback. A null
   * callback is allowed because the wrapper checks it. If AccsInitializer.register throws, the
   * error is swallowed and neither callback method runs.
   */
  public static void register(Application app, final StringResultCallback c) {
    if (isMainProcess(app) || isChannelProcess(app)) {
      if (PushSdk.config == null) {
        throw new RuntimeException("init push first");
      }
      try {
        AccsInitializer.register(app, new StringResultCallback() {
          @Override
          public void onSuccess(String s) {
            if (c != null) {
              c.onSuccess(s);
            }
          }

          @Override
          public void onFailure(String s, String s2) {
            if (c != null) {
              c.onFailure(s, s2);
            }
          }
        });
      } catch (Exception e) {

      }
    }
  }

  /**
   * Returns null when the system list is null or has no entry for the pid, which makes each
   * is*Process check below return false.
   */
  public static String getProcessName(Context cxt, int pid) {
    ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
    if (lists == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo info : lists) {
      if (info.pid == pid) {
        return info.processName;
      }
    }
    return null;
  }

  private static boolean isPushProcess(Context c) {
    String proc = getProcessName(c, android.os.Process.myPid());
    // For package com.example this is com.example:push.
    String pushProcess = c.getPackageName() + ":push";
    if (TextUtils.equals(proc, pushProcess)) {
      return true;
    }
    return false;
  }

  /**
   * Errors from the bind are swallowed; only the log line shows it was tried.
   */
  public static void bindAgoo(Context c) {
    try {
      Logger.info("PushSerivce", "bind agoo");
      TaobaoRegister.bindAgoo(c, null);
    } catch (Exception e) {

    }
  }

  private static boolean isMainProcess(Context c) {
    return TextUtils.equals(getProcessName(c, android.os.Process.myPid()), c.getPackageName());
  }

  private static boolean isChannelProcess(Context c) {
    return TextUtils.equals(getProcessName(c, android.os.Process.myPid()), c.getPackageName() + ":channel");
  }
}
