/*
 * Takes a one-off snapshot of this process's memory, the battery charge level and the process's
 * CPU share, and hands it to a listener. recordPerformanceInfo waits 150 ms on a Handler, then
 * runs collectPerformance on an AsyncTask thread, which calls getPSS, reads the battery property
 * and runs getProcessCpuUsage. The CPU figures come from the hidden
 * android.os.Process.readProcFile, reached through reflection, which parses /proc/stat and
 * /proc/<pid>/stat with the format arrays declared here. The readers log failures and fall back to
 * zero results instead of throwing.
 */
package com.taobao.taopai.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;

import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.tixel.log.Logger;

import java.lang.reflect.Method;

public class PerformanceCapturer {
    private Context mContext;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private Handler mHandler = new Handler();
    private static final java.lang.String TAG = "Tracking";

    public interface OnPerformanceListener {
        void onComplete(PerformanceCapturer.PerformanceInfo data);
    }

    private BatteryManager mBatteryManager;

    public PerformanceCapturer(DefaultSessionClient sessionClient) {
        this.mContext = sessionClient.getContext().getApplicationContext();
        this.mBatteryManager = (BatteryManager) sessionClient.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    final void collectPerformance(final OnPerformanceListener onPerformanceListener) {
        // getPSS returns {Dalvik, native, total} PSS in kilobytes for this process.
        long[] memory = getPSS(mContext, android.os.Process.myPid());
        int remain = 0;
        // BATTERY_PROPERTY_CAPACITY exists from API 21, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            remain = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        PerformanceInfo performanceInfo = new PerformanceInfo();
        // Converts total PSS from KB to MB; for example, 204800 KB becomes 200.0.
        performanceInfo.memory = memory[2] * 1.0f / 1024f;
        performanceInfo.batteryRemain = remain;
        // Blocks the calling thread for about 200 ms. memoryIncrement and batteryCapacity are left
        // at 0.
        performanceInfo.cpuUsage = getProcessCpuUsage();
        // The listener runs on the calling thread, and a null listener means the snapshot is
        // discarded.
        if (onPerformanceListener != null) {
            onPerformanceListener.onComplete(performanceInfo);
        }
    }

    /**
     * Samples total and process CPU ticks twice, 200 ms apart, and returns the process's share of
     * the elapsed ticks as a percentage. The division is on longs, so the result is a whole
     * number: 60 process ticks out of 800 total gives 7, not 7.5. Returns 0 when no ticks elapsed
     * or a read fails.
     */
    private float getProcessCpuUsage() {
        try {
            long cpu1 = getTotalCpuTime();
            long appCpu1 = getProcessCpuTime();
            Thread.sleep(200);
            long cpu2 = getTotalCpuTime();
            long appCpu2 = getProcessCpuTime();
            long total = cpu2 - cpu1;
            if (total != 0L) {
                long cpuUsedTime = appCpu2 - appCpu1;
                return cpuUsedTime * 100 / total;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return 0;
    }

    /**
     * Indices into the output long array of PROCESS_STATS_FORMAT. Only fields flagged
     * PROC_OUT_LONG are stored, in order, so minor faults, major faults, utime and stime land at 0
     * to 3.
     */
    static final int PROCESS_STAT_UTIME = 2;
    static final int PROCESS_STAT_STIME = 3;
    // Field flags for the format arrays passed to android.os.Process#readProcFile.
    public static final int PROC_SPACE_TERM = (int)' ';
    public static final int PROC_PARENS = 0x200;
    public static final int PROC_COMBINE = 0x100;
    public static final int PROC_OUT_LONG=0x2000;

    /**
     * Describes the first 15 space-separated fields of /proc/<pid>/stat. Field 1, the command
     * name, is parenthesised, and only the four marked fields are written out.
     */
    private static final int[] PROCESS_STATS_FORMAT = new int[] {
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_PARENS,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG, // 9: minor faults
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG, // 11: major faults
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG, // 13: utime
            PROC_SPACE_TERM|PROC_OUT_LONG  // 14: stime
    };

    /**
     * Parses the first line of /proc/stat: the leading cpu label is skipped and the next seven
     * numbers are written to the output array.
     */
    private static final int[] SYSTEM_CPU_FORMAT = new int[] {
            PROC_SPACE_TERM|PROC_COMBINE,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG,
            PROC_SPACE_TERM|PROC_OUT_LONG
    };

    /**
     * Sums the seven aggregate tick counters, idle included, so the difference between two calls
     * is the total elapsed ticks across all cores.
     */
    private long getTotalCpuTime() { // 获取系统总CPU使用时间
        try {
            long[] rawUsageStats = new long[7];
            Method method = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            method.setAccessible(true);
            // readProcFile is static, hence the null receiver; a false return means the file was
            // not parsed and 0 is returned.
            if((boolean)method.invoke(null, "/proc/stat", SYSTEM_CPU_FORMAT, null, rawUsageStats, null)) {
                long usertime = rawUsageStats[0] + rawUsageStats[1] + rawUsageStats[2]
                        + rawUsageStats[3] + rawUsageStats[4] + rawUsageStats[5] + rawUsageStats[6];
                return usertime;
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return 0;
    }

    /**
     * Reads the battery's design capacity through the internal PowerProfile class by reflection,
     * and returns 0 if the class, constructor or method cannot be used.
     */
    public double getBatteryCapacity(Context context) {
        Object mPowerProfile_ = null;

        double batteryCapacity = 0;
        try {

            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(context);
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile_);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return batteryCapacity;
    }

    /**
     * Returns {dalvikPss, nativePss, totalPss} in kilobytes for pid. A negative pid yields zeros,
     * and a failure is logged and returns whatever was filled so far.
     */
    public long[] getPSS(Context context,int pid){
        long[] pss = new long[3];
        try {
            if(pid >=0){
                android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int[] myMempid = new int[] {pid};
                Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);

                Debug.MemoryInfo memInfo = memoryInfo[0];
                //Return total Dalvik Heap
                pss[0] = memInfo.dalvikPss;
                //Return total Native Heap
                pss[1] = memInfo.nativePss;
                //Return total PSS
                pss[2] = memInfo.getTotalPss();
            }else{
                pss[0] = 0;
                pss[1] = 0;
                pss[2] = 0;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
        }
        return pss;
    }

    /**
     * Returns utime plus stime of this process in clock ticks, the same unit as getTotalCpuTime,
     * or 0 on failure.
     */
    public long getProcessCpuTime() { // 获取当前进程的总CPU使用时间
        try {
            long[] rawUsageStats = new long[4];
            String statPath =  "/proc/" + Process.myPid() + "/stat";
            Method method = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            method.setAccessible(true);
            if((boolean)method.invoke(null, statPath, PROCESS_STATS_FORMAT, null, rawUsageStats, null)) {
                return rawUsageStats[PROCESS_STAT_UTIME] + rawUsageStats[PROCESS_STAT_STIME];
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return 0;
    }

    /**
     * Schedules one capture 150 ms later on mHandler's thread, then runs collectPerformance on an
     * AsyncTask worker, so the listener is called on that worker thread, not on the Handler's.
     */
    @SuppressLint("StaticFieldLeak")
    public void recordPerformanceInfo(final OnPerformanceListener listener) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] objects) {
                        collectPerformance(listener);
                        return null;
                    }
                }.execute();
            }
        }, 150);

    }

    /**
     * memory is in MB, and batteryRemain and cpuUsage are percentages; collectPerformance does not
     * set memoryIncrement or batteryCapacity.
     */
    public static class PerformanceInfo {
        public float memory;
        public float memoryIncrement;
        public int batteryRemain;
        public double batteryCapacity;
        public float cpuUsage;

        @Override
        public String toString() {
            return "PerformanceInfo{" +
                    "memory=" + memory +
                    ", memoryIncrement=" + memoryIncrement +
                    ", batteryRemain=" + batteryRemain +
                    ", batteryCapacity=" + batteryCapacity +
                    ", cpuUsage=" + cpuUsage +
                    '}';
        }
    }
}
