package android.taobao.windvane.monitor;

/** The default watcher of page loads, timings, config updates and errors. */
public class MonitorHandler implements WVPerformanceMonitorInterface, WVConfigMonitorInterface,
        WVMonitorInterface, WVErrorMonitorInterface {
}
