package android.taobao.windvane.util2;

import android.os.SystemClock;

/**
 * 时间转换工具类
 */
public class TimeUtil {

    /**
     * 将 date time 转换为 uptime
     *
     * @param dt 日期时间
     *
     * @return uptimeMillis
     */
    public static long toUptime(long dt) {
        // Shifts dt by the current uptime-minus-wall-clock offset; dt of 0 or less yields 0.
        return dt > 0 ? SystemClock.uptimeMillis() - System.currentTimeMillis() + dt : 0;
    }

}
