/*
 * Builds parameter maps for push lifecycle events and sends them to StatReporter and, for most
 * events, also to DataWingsReporter under its own event names. init must run first: it stores the
 * context used by the device-state probes and the app name, and starts DataWings with the package
 * name. Arrive, show and click events share buildParams, which merges message fields, the current
 * hour and screen state. Process-creation and switch-status events go only to StatReporter.
 */
package com.uc.push.report;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.uc.push.stat.StatReporter;
import com.uc.push.model.PushMessage;

import java.util.Calendar;
import java.util.HashMap;

public class PushStatReporter {
  private static PushStatReporter sInstance;
  private Context mContext;
  private String appName;

  public static PushStatReporter getInstance() {
    if (sInstance == null) {
      sInstance = new PushStatReporter();
    }
    return sInstance;
  }

  /**
   * Uses PowerManager.isScreenOn below API 20 and isInteractive from then on; any failure, such as
   * a null context before init, reports false.
   */
  private boolean isScreenOn() {
    try {
      PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
      boolean isScreenOn = false;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
        isScreenOn = pm.isScreenOn();
      } else {
        isScreenOn = pm.isInteractive();
      }
      return isScreenOn;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Only ORIENTATION_PORTRAIT counts; landscape or undefined gives false, while a failure gives
   * true.
   */
  private boolean isPortrait() {
    try {
      Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
      int ori = mConfiguration.orientation; //获取屏幕方向
      return (ori == Configuration.ORIENTATION_PORTRAIT);
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Uses inKeyguardRestrictedInputMode below API 28 and isKeyguardLocked from then on; any failure
   * reports false.
   */
  private boolean isKeyguardLocked() {
    try {
      KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
      boolean isLock = false;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        isLock = km.inKeyguardRestrictedInputMode();
      } else {
        isLock = km.isKeyguardLocked();
      }
      return isLock;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Requires a non-null message; null message fields are stored as null values.
   */
  private HashMap<String, String> buildParams(PushMessage pushMessage) {
    HashMap<String, String> params = new HashMap<String, String>();
    // The same id is sent under both msgId and message_id.
    params.put("msgId", pushMessage.msgId);
    params.put("message_id", pushMessage.msgId);
    params.put("bus", pushMessage.bus);
    params.put("push_channel", pushMessage.channel);
    params.put("cmd", pushMessage.cmd);
    params.put("url", pushMessage.url);
    params.put("style", String.valueOf(pushMessage.style));
    // Local hour from 0 to 23, e.g. 14 at 2:30 pm.
    params.put("hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
    params.put("screen_on", isScreenOn() ? "1" : "0");
    params.put("screen_lock", isKeyguardLocked() ? "1" : "0");
    params.put("screen_port", isPortrait() ? "1" : "0");
    params.put("app", appName);
    // Extras go in last, so an extra key such as hour overrides the computed value.
    if (pushMessage.extraData != null && pushMessage.extraData.size() > 0) {
      params.putAll(pushMessage.extraData);
    }
    return params;
  }


  public void reportProcessCreate(String procName) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("proc_name", procName);
    StatReporter.getInstance().report(params, "proc_crt");
  }

  public void reportBindAlias(String alias) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("push_alias", alias);
    StatReporter.getInstance().report(params, "bind_alias");
    DataWingsReporter.getInstance().report(params, "bind_alias");
  }

  public void reportUnbindAlias() {
    HashMap<String, String> params = new HashMap<String, String>();
    StatReporter.getInstance().report(params, "unbind_alias");
    DataWingsReporter.getInstance().report(params, "unbind_alias");
  }

  public void reportToken(String token, String channel) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("channel", channel);
    params.put("token", token);
    DataWingsReporter.getInstance().report(params, "token");
    // StatReporter receives the token through its own reportToken rather than through report.
    StatReporter.getInstance().reportToken(token, channel);
  }

  /**
   * The two sinks use different event names, show_push versus push_show; click and arrive follow
   * the same pattern.
   */
  public void reportShow(PushMessage pushMessage) {
    HashMap<String, String> params = buildParams(pushMessage);
    StatReporter.getInstance().report(params, "show_push");
    DataWingsReporter.getInstance().report(params, "push_show");
  }

  public void reportClick(PushMessage pushMessage) {
    HashMap<String, String> params = buildParams(pushMessage);
    StatReporter.getInstance().report(params, "click_push");
    DataWingsReporter.getInstance().report(params, "push_clk");
  }

  public void reportArrive(PushMessage pushMessage) {
    HashMap<String, String> params = buildParams(pushMessage);
    StatReporter.getInstance().report(params, "recv_push");
    DataWingsReporter.getInstance().report(params, "push_arrive");
  }

  public void reportSwitchStatus(boolean enabled) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("switch", enabled ? "1" : "0");
    StatReporter.getInstance().report(params, "switch_status");
  }

  /**
   * With a null context DataWings stays uninitialised, and the device probes fall back to their
   * defaults.
   */
  public void init(Context context, String appName) {
    this.mContext = context;
    this.appName = appName;
    if (mContext != null) {
      DataWingsReporter.getInstance().init(context.getPackageName());
    }
  }
}
