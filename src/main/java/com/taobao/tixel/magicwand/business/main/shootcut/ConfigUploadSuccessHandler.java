/*
 * RxJava consumer for a successful edit config upload. accept casts the emitted value to String
 * and hands it to onUploadSucceeded. That method logs and sends the same api tracking event as the
 * failure handler, but with the result succeed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.net.URLEncoder;

import kotlin.collections.MapsKt;

final class ConfigUploadSuccessHandler<T>
    implements io.reactivex.functions.Consumer
{
  final JSONObject config;

  ConfigUploadSuccessHandler(JSONObject config) {
    this.config = config;
  }

  @Override
  public void accept(Object result) {
    // The cast throws ClassCastException if the stream emits anything other than a String.
    String res = (String) result;
    this.onUploadSucceeded(res);
  }

  public final void onUploadSucceeded(String result) {
    BusinessLog.Companion.logd("ShootCutEditConfigHelper", "uploadEditConfig succ");
    TrackUtils.sendPageExposureSimple("api", "config_upload", MapsKt.mutableMapOf(kotlin.TuplesKt.to("config", URLEncoder.encode(this.config.toJSONString())), kotlin.TuplesKt.to("result", "succeed")));
  }
}
