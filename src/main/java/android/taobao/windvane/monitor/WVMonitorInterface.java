package android.taobao.windvane.monitor;

/** Watches page loads of the web container; registered with MonitorRegistry. */
public interface WVMonitorInterface {
}
