// Stand-in for outside code: device capability probe, written from its callers.
package com.ali.device.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Memory figures in KB from /proc/meminfo and the process memory info. */
public class MemoryReader {
    private static Map<String, Long> meminfo() {
        Map<String, Long> m = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon <= 0) continue;
                String[] parts = line.substring(colon + 1).trim().split("\\s+");
                try {
                    m.put(line.substring(0, colon), Long.parseLong(parts[0]));
                } catch (NumberFormatException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
        return m;
    }

    private static long get(Map<String, Long> m, String key) {
        Long v = m.get(key);
        return v == null ? 0 : v;
    }

    /** [total, free] */
    public long[] getDeviceMemory() {
        Map<String, Long> m = meminfo();
        return new long[]{get(m, "MemTotal"), get(m, "MemFree") + get(m, "Buffers") + get(m, "Cached")};
    }

    /** [total, available] */
    public long[] getRamInfo() {
        Map<String, Long> m = meminfo();
        long available = m.containsKey("MemAvailable") ? get(m, "MemAvailable") : get(m, "MemFree") + get(m, "Cached");
        return new long[]{get(m, "MemTotal"), available};
    }

    /** [total, free] */
    public long[] getSwapInfo() {
        Map<String, Long> m = meminfo();
        return new long[]{get(m, "SwapTotal"), get(m, "SwapFree")};
    }

    /** [total, dalvik, native] proportional set size of the process. */
    public long[] getPSS(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am == null ? null : am.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) return new long[]{0, 0, 0};
        Debug.MemoryInfo i = infos[0];
        return new long[]{i.getTotalPss(), i.dalvikPss, i.nativePss};
    }
}
