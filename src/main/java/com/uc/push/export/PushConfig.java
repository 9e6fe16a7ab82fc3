/*
 * Holds the push setup values that PushSdk.init reads, with setters that each return the same
 * object so calls can be chained. Every value except channelName lives in static fields of the
 * nested PushConfigFields. All PushConfig instances therefore read and write one shared set, and
 * creating a new instance does not reset it. Handlers added here are started in insertion order at
 * the end of PushSdk.init.
 */
package com.uc.push.export;

import com.uc.log.PushChannel;

import java.util.ArrayList;
import java.util.List;

public class PushConfig {
  private String channelName;

  /**
   * Static holder shared by every PushConfig instance.
   */
  static class PushConfigFields {
    static String sAppKey;

    static String appSecret;

    static String appId;

    static String appName;

    static String productId;

    /**
     * Duplicates are kept, so a channel added twice is started twice.
     */
    static final List<PushChannel> handlers = new ArrayList<>();

    static boolean autoRecover = true;

    static ForegroundChecker pushConfigCallback;

    /**
     * When huaweiEnabled is also true, PushSdk.init picks Huawei and ignores this flag.
     */
    static boolean xiaomiEnabled = false;

    static boolean huaweiEnabled = false;

    static boolean authEnabled = false;

    static String authCode;

    /**
     * Defaults to 0 and is handed to the default channel registry.
     */
    static int retryCount;

    static boolean sIsDebug;
  }

  public PushConfig setAppKey(String val) {
    PushConfigFields.sAppKey = val;
    return this;
  }

  public PushConfig setAppSecret(String val) {
    PushConfigFields.appSecret = val;
    return this;
  }

  /**
   * Rejecting null here keeps the shared list free of nulls that the startup loop would call into.
   */
  public PushConfig addHandler(PushChannel val) {
    if (val == null) {
      throw new NullPointerException();
    }
    PushConfigFields.handlers.add(val);
    return this;
  }

  public String getAppId() {
    return PushConfigFields.appId;
  }

  public String getAppSecret() {
    return PushConfigFields.appSecret;
  }

  // 华为推送开关
  public boolean isHuaweiEnabled() {
    return PushConfigFields.huaweiEnabled;
  }

  // 小米推送开关
  public boolean isXiaomiEnabled() {
    return PushConfigFields.xiaomiEnabled;
  }

  public boolean isAuthEnabled() {
    return PushConfigFields.authEnabled;
  }

  public boolean isAutoRecover() {
    return PushConfigFields.autoRecover;
  }

  public ForegroundChecker getPushConfigCallback() {
    return PushConfigFields.pushConfigCallback;
  }

  public int getRetryCount() {
    return PushConfigFields.retryCount;
  }

  /**
   * Returns the shared list itself, so changes made through it alter what PushSdk.init starts.
   */
  public List<PushChannel> getHandlers() {
    return PushConfigFields.handlers;
  }

  public String getAppKey() {
    return PushConfigFields.sAppKey;
  }

  public String getAppName() {
    return PushConfigFields.appName;
  }

  public String getChannelName() {
    return channelName;
  }

  public String getProductId() {
    return PushConfigFields.productId;
  }

  public String getAuthCode() {
    return PushConfigFields.authCode;
  }

  public boolean isDebug() {
    return PushConfigFields.sIsDebug;
  }

  public PushConfig setDebug(boolean isDebug) {
    PushConfigFields.sIsDebug = isDebug;
    return this;
  }
}
