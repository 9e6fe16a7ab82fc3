/*
 * Android service whose JS bridge lookup returns InteractVideoPlugin only for the name
 * "InteractVideoWVPlugin" and null for empty or any other name; onBind returns null, so clients
 * cannot bind to it.
 */
package com.taobao.avplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.avplayer.plugin.InteractVideoPlugin;

public class DWH5PluginService extends Service implements IJsBridgeService {

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public Class<? extends WVApiPlugin> getBridgeClass(String className) {
    if (TextUtils.isEmpty(className)){
      return null;
    }
    if (className.equals("InteractVideoWVPlugin")){
      return InteractVideoPlugin.class;
    }
    return null;
  }
}
