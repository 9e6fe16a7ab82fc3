/*
 * RxJava error consumer for an edit config upload. It logs the failure, then sends an api tracking
 * event that carries the uploaded JSON config with the result failed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.net.URLEncoder;

import kotlin.collections.MapsKt;

final class ConfigUploadFailureHandler<T>
    implements io.reactivex.functions.Consumer<Throwable>
{
  final JSONObject config;

  ConfigUploadFailureHandler(JSONObject config) {
    this.config = config;
  }

  @Override
  public final void accept(Throwable error) {
    BusinessLog.Companion.logd("ShootCutEditConfigHelper", "uploadEditConfig fail");
    // The config is serialized to a JSON string and URL-encoded so it fits into one tracking
    // parameter. The Throwable's details are not part of the event.
    TrackUtils.sendPageExposureSimple("api", "config_upload", MapsKt.mutableMapOf(kotlin.TuplesKt.to("config", URLEncoder.encode(this.config.toJSONString())), kotlin.TuplesKt.to("result", "failed")));
  }
}
