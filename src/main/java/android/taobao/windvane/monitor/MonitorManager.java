/*
 * Registers monitors with MonitorRegistry according to flag bits, then sets up JsBridgeReporter;
 * the no-argument init also starts MonitorService.
 */
package android.taobao.windvane.monitor;

public class MonitorManager {
    /**
     * 初始化，启动默认的上报及数据处理
     */
    public static void init() {
        // 7 sets all three flag bits, so every monitor is registered before the service starts.
        init(7);
        MonitorService.getInstance().init();
    }

    // flag bits: 1 performance/config/general monitors, 2 error monitor, 4 JS bridge monitor
    public static void init(int flag) {
        MonitorHandler handler = new MonitorHandler();
        // One MonitorHandler serves every interface registered below; each cast picks which
        // register overload applies.
        if ((flag & 1) > 0) {
            MonitorRegistry.register((WVPerformanceMonitorInterface) handler);
            MonitorRegistry.register((WVConfigMonitorInterface) handler);
            MonitorRegistry.register((WVMonitorInterface) handler);
        }

        if ((flag & 2) > 0) {
            MonitorRegistry.register((WVErrorMonitorInterface) handler);
        }

        if ((flag & 4) > 0) {
            MonitorRegistry.register(new JsBridgeMonitor());
        }

        // Runs whatever the flag, even 0.
        JsBridgeReporter.init();
    }
}
