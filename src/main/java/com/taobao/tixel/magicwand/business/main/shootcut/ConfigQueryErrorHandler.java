/*
 * RxJava error consumer shared through one static instance. It ignores the Throwable and only
 * writes a fixed debug log line saying the edit config query failed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import com.taobao.tixel.magicwand.common.utils.BusinessLog;

final class ConfigQueryErrorHandler<T>
    implements io.reactivex.functions.Consumer<Throwable>
{
  public static final ConfigQueryErrorHandler instance;

  static {
    instance = new ConfigQueryErrorHandler();
  }

  @Override
  public final void accept(Throwable error) {
    BusinessLog.Companion.logd("ShootCutEditConfigHelper", "queryEditConfigDatas fail");
  }
}
