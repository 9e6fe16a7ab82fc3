/*
 * Carries a WXSplayerModule and its Weex callback id into an ITBSettingService lookup, and
 * receives the found service through onServiceFinded.
 */
package com.taobao.avplayer.component.weex;

import com.ali.adapt.api.AliServiceFindedCallback;
import com.taobao.setting.api.ITBSettingService;

class SettingFoundCallbackSecond implements AliServiceFindedCallback<ITBSettingService> {

  final WXSplayerModule module;
  final String callback;

  SettingFoundCallbackSecond(WXSplayerModule module, String callback) {
    this.module = module;
    this.callback = callback;
  }

  @Override
  public void onServiceFinded(ITBSettingService tbSettingService) {
  }
}
