/*
 * Keeps one process-wide monitor instance for each of several WindVane monitoring kinds in static
 * fields. Setters and the overloaded register methods store an instance, and the getters hand it
 * back to callers. Nothing is synchronized, and the last assignment wins.
 */
package android.taobao.windvane.monitor;

public class MonitorRegistry {
  /**
   * Each field stays null until its setter or register overload runs, so getters return null
   * before registration.
   */
  private static WVConfigMonitorInterface configMonitor;
  private static WVErrorMonitorInterface errorMonitor;
  private static WVJSBrdigeMonitorInterface jsBridgeMonitor;
  private static WVMonitorInterface monitor;
  private static WVPackageMonitorInterface packageMonitor;
  private static WVPerformanceMonitorInterface performanceMonitor;
  
  public static WVConfigMonitorInterface getConfigMonitor()
  {
    return configMonitor;
  }
  
  public static WVErrorMonitorInterface getErrorMonitor()
  {
    return errorMonitor;
  }
  
  public static WVJSBrdigeMonitorInterface getJSBridgeMonitor()
  {
    return jsBridgeMonitor;
  }
  
  public static WVMonitorInterface getMonitor()
  {
    return monitor;
  }
  
  public static WVPackageMonitorInterface getPackageMonitor()
  {
    return packageMonitor;
  }
  
  public static WVPerformanceMonitorInterface getPerformanceMonitor()
  {
    return performanceMonitor;
  }
  
  /**
   * Passing null clears the slot, and later getter calls then return null.
   */
  public static void setConfigMonitor(WVConfigMonitorInterface monitorInterface)
  {
    configMonitor = monitorInterface;
  }
  
  public static void setErrorMonitor(WVErrorMonitorInterface monitorInterface)
  {
    errorMonitor = monitorInterface;
  }
  
  public static void setJSBridgeMonitor(WVJSBrdigeMonitorInterface monitorInterface)
  {
    jsBridgeMonitor = monitorInterface;
  }
  
  public static void setMonitor(WVMonitorInterface monitorInterface)
  {
    monitor = monitorInterface;
  }
  
  public static void setPerformanceMonitor(WVPerformanceMonitorInterface monitorInterface)
  {
    performanceMonitor = monitorInterface;
  }

  /**
   * The overload is picked at compile time from the argument's declared type, so a bare null
   * argument, or an object implementing several of these interfaces, needs a cast to compile.
   */
  public static void register(WVConfigMonitorInterface monitorInterface)
  {
    setConfigMonitor(monitorInterface);
  }

  public static void register(WVErrorMonitorInterface monitorInterface)
  {
    setErrorMonitor(monitorInterface);
  }

  public static void register(WVJSBrdigeMonitorInterface monitorInterface)
  {
    setJSBridgeMonitor(monitorInterface);
  }

  public static void register(WVMonitorInterface monitorInterface)
  {
    setMonitor(monitorInterface);
  }

  public static void register(WVPerformanceMonitorInterface monitorInterface)
  {
    setPerformanceMonitor(monitorInterface);
  }
}
