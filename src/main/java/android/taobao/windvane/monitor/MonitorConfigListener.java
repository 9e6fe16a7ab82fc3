/*
 * Passes each configuration update for a bizId on to MonitorService's updateConfig, together with
 * the callback and this handler's current config data.
 */
package android.taobao.windvane.monitor;

import android.taobao.windvane.config.ConfigUpdateHandler;
import android.taobao.windvane.config.WVConfigUpdateCallback;

class MonitorConfigListener extends ConfigUpdateHandler {
    final MonitorService monitor;

    MonitorConfigListener(MonitorService monitorService){
        super();
        this.monitor = monitorService;
    }

    @Override
    public void onConfigUpdate(String bizId, WVConfigUpdateCallback callback) {
        monitor.updateConfig(callback, bizId, getConfigData());
    }
}
