package android.taobao.windvane.monitor;

/** Watches config updates of the web container; registered with MonitorRegistry. */
public interface WVConfigMonitorInterface {
}
