package android.taobao.windvane.monitor;

/** Watches offline package updates of the web container; registered with MonitorRegistry. */
public interface WVPackageMonitorInterface {
}
