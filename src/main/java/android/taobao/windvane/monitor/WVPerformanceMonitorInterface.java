package android.taobao.windvane.monitor;

/** Watches page load timings of the web container; registered with MonitorRegistry. */
public interface WVPerformanceMonitorInterface {
}
