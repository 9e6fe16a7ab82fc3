package android.taobao.windvane.monitor;

/** Watches page errors of the web container; registered with MonitorRegistry. */
public interface WVErrorMonitorInterface {
}
