/*
 * Collects memory, CPU and display data into cached info objects and combines them into a
 * ScoreInfo. Each getter returns a new blank object while AppContextHolder.context is null. With a
 * context, display info and the core and frequency part of CPU info are built once and cached,
 * while CPU load and all memory figures are re-read on every call. Levels come from bucketIndex
 * against descending thresholds, so index 0 is the highest band. All state sits in volatile fields
 * of one lazily created singleton, with no locking.
 */
package com.ali.device;

import com.ali.device.display.DisplayMetricsReader;
import com.ali.device.memory.MemoryReader;
import com.ali.device.cpu.CpuFrequencyProbe;
import com.ali.device.cpu.CpuUsageMonitor;
import com.ali.device.profile.DeviceProfileReader;
import com.ali.device.util.AppContextHolder;

/**
 * 获取设备信息类
 */
@Deprecated
public class DeviceScorer {

    private volatile MemoryReader mr;
    private volatile CpuUsageMonitor cm =
            new CpuUsageMonitor(android.os.Process.myPid(), AppContextHolder.handler);

    /**
     * Cached results, null until the matching getter first runs with a non-null context.
     */
    private volatile MemoryInfo mMemoryInfo;
    private volatile CpuInfo mCpuInfo;
    private volatile ScoreInfo mScoreInfo;
    private volatile DisplayInfo mDisplayInfo;

    private DeviceScorer() {

    }

    /**
     * In the holder idiom the JVM initialises INSTANCE when getInstance first touches this class,
     * so creation is lazy and happens once.
     */
    private static class SingletonHolder {
        private static DeviceScorer INSTANCE = new DeviceScorer();
    }

    public static DeviceScorer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取显示屏信息
     */
    public DisplayInfo getDisplayInfo() {
        // The blank DisplayInfo (scoreBucket -1) is not cached, so a later call made with a
        // context still builds the real one.
        if (AppContextHolder.context == null) {
            return new DisplayInfo();
        }
        if (mDisplayInfo == null) {
            DisplayMetricsReader t = DisplayMetricsReader.create(AppContextHolder.context);
            mDisplayInfo = new DisplayInfo();
            mDisplayInfo.mDensity = t.mDensity;
            mDisplayInfo.widthPx = t.widthPx;
            mDisplayInfo.heightPx = t.heightPx;

            DeviceProfileReader dp = new DeviceProfileReader();
            dp.load(AppContextHolder.context);
            mDisplayInfo.label = String.valueOf(dp.label);
            // With thresholds 8 and 6, a profile score of 9 gives 0, 7 gives 1, 3 gives 2, and -1
            // stays -1.
            mDisplayInfo.scoreBucket = bucketIndex(dp.score, 8, 6);
        }
        return mDisplayInfo;
    }

    /**
     * 获取CPU信息
     */
    public CpuInfo getCpuInfo() {
        if (AppContextHolder.context == null) {
            return new CpuInfo();
        }
        // Core count, frequency and level are computed only on the first call with a context;
        // load, idle and score below are refreshed on every call.
        if (mCpuInfo == null) {
            CpuFrequencyProbe eva = new CpuFrequencyProbe();
            eva.evaluate();
            // 监控器为空时重新创建
            if (cm == null) {
                cm = new CpuUsageMonitor(android.os.Process.myPid(), AppContextHolder.handler);
            }
            mCpuInfo = new CpuInfo();
            mCpuInfo.coreCount = eva.coreCount;
            mCpuInfo.maxFreq = eva.avgFreq;
            mCpuInfo.freqScore = eva.freqLevel;
            // freqLevel runs from 0 to 10, and thresholds 8 and 5 map 8–10 to 0, 5–7 to 1 and 0–4
            // to 2.
            mCpuInfo.deviceLevel = bucketIndex(eva.freqLevel, 8, 5);
        }

        mCpuInfo.cpuLoad = cm.getCpuLoad(); // CPU 负载
        mCpuInfo.cpuIdle = cm.getCpuIdle();
        // Busy percentage is 100 minus idle. Against 90, 60 and 20, idle 25 gives busy 75 and
        // score 1, while idle 85 gives busy 15 and score 3.
        mCpuInfo.score = bucketIndex((int) (100f - mCpuInfo.cpuIdle), 90, 60, 20);

        return mCpuInfo;
    }

    /**
     * 获取内存信息
     */
    public MemoryInfo getMemoryInfo() {
        if (AppContextHolder.context == null) {
            return new MemoryInfo();
        }
        // The reader and info object are created once; each call then re-reads every figure into
        // the same object.
        if (mMemoryInfo == null) {
            mr = new MemoryReader();
            mMemoryInfo = new MemoryInfo();
        }

        // Any failure is printed and the partly updated object is still returned, holding new
        // values set before the failure and older ones after it.
        try {
            int mem_score = -1;
            int swap_score = -1;
            // get device memory info
            long[] mem = mr.getDeviceMemory();
            mMemoryInfo.deviceTotalMemory = mem[0];
            mMemoryInfo.freeMemory = mem[1];
            // get ram info
            long[] ram = mr.getRamInfo();
            mMemoryInfo.ramTotal = ram[0];
            mMemoryInfo.ramAvailable = ram[1];
            // score
            mem_score = ram[0] != 0 ? (int) (ram[1] * 100.0 / ram[0]) : -1;
            // get swap info
            long[] swap = mr.getSwapInfo();
            mMemoryInfo.swapTotal = swap[0];
            mMemoryInfo.swapFree = swap[1];
            // score
            swap_score = swap[0] != 0 ? (int) (swap[1] * 100.0 / swap[0]) : -1;
            // get process info
            long[] pss = mr.getPSS(AppContextHolder.context, android.os.Process.myPid());
            mMemoryInfo.pssTotal = pss[0];
            mMemoryInfo.pssDalvik = pss[1];
            mMemoryInfo.pssNative = pss[2];
            // The total is cast to int and compared with 5*1024*1024 and 2.5*1024*1024. At or
            // above the first gives 0, between the two gives 1, below both gives 2.
            mMemoryInfo.deviceLevel = bucketIndex((int) mMemoryInfo.deviceTotalMemory, 5 * 1024 * 1024
                    , (int) (2.5 * 1024 * 1024));
            // mem_score holds the available percentage, so 100 minus it is the used share. Total
            // 4000 and available 1000 give 25 available and 75 used, which is bucket 0 against 70,
            // 50 and 30.
            mem_score = mem_score == -1 ? -1 : bucketIndex(100 - mem_score, 70, 50, 30);
            swap_score = swap_score == -1 ? -1 : bucketIndex(100 - swap_score, 60, 40, 20);
            // Plain mean of both buckets, including a -1 from a zero total; memory 1 and swap 2
            // give 1.5, which rounds to 2.
            mMemoryInfo.score = Math.round(((float) mem_score + (float) swap_score) / 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mMemoryInfo;
    }

    /**
     * 获取评分信息
     */
    @Deprecated
    public ScoreInfo getScoreInfo() {
        if (AppContextHolder.context == null) {
            return new ScoreInfo();
        }
        // The first call fetches only the info objects that are still null, so memory and CPU
        // figures fetched earlier are reused, not refreshed.
        if (mScoreInfo == null) {
            mScoreInfo = new ScoreInfo();
            if (mMemoryInfo == null) {
                getMemoryInfo();
            }
            if (mCpuInfo == null) {
                getCpuInfo();
            }
            if (mDisplayInfo == null) {
                getDisplayInfo();
            }
            // Weights 0.9, 1.5 and 0.6 sum to 3, giving a weighted mean. Memory 1, CPU 0 and
            // display 2 give 2.1/3 = 0.7, which rounds to 1.
            float level = (mMemoryInfo.deviceLevel * 0.9f + mCpuInfo.deviceLevel * 1.5f +
                    mDisplayInfo.scoreBucket * 0.6f) / 3;
            mScoreInfo.weightedLevel = Math.round(level);
            mScoreInfo.score = Math.round(((float) mMemoryInfo.score + (float) mCpuInfo.score) / 2);
        }
        else {
            if (mMemoryInfo == null) {
                getMemoryInfo();
            }
            if (mCpuInfo == null) {
                getCpuInfo();
            }
            if (mDisplayInfo == null) {
                getDisplayInfo();
            }
            // Repeat calls keep the first weightedLevel. They recompute only score, weighting the
            // cached memory and CPU scores by 0.8 and 1.2.
            mScoreInfo.score = Math.round(((float) mMemoryInfo.score * 0.8f + (float) mCpuInfo.score * 1.2f) / 2);
        }
        return mScoreInfo;
    }

    // 返回 value 所在的区间下标：第一个不大于 value 的阈值下标，都大于时为阈值个数，-1 表示无效
    private int bucketIndex(int value, int... bucket) {
        int index = -1;
        if ((-1) == value) return index;

        // The first threshold not above value wins, which picks the right band only if thresholds
        // descend; 75 against 90, 60, 20 skips 90 and stops at index 1.
        for (int i = 0; i < bucket.length; i++) {
            if (value < bucket[i]) {
                continue;
            }

            index = i;
            break;
        }

        // A value below every threshold goes past the end only if non-negative; a negative such as
        // -5 returns -1.
        if (index == -1 && value >= 0) {
            index = bucket.length;
        }

        return index;
    }

    public class DisplayInfo {
        // 屏幕密度
        public float mDensity = 0f;
        // 显示屏尺寸-高
        public int heightPx = 0;
        // 显示屏尺寸-宽
        public int widthPx = 0;
        // 设备信息
        public String label = "0";
        // 评分
        public int scoreBucket = -1;
    }

    public class CpuInfo {
        // CPU 核数
        public int coreCount = 0;
        // CPU 平均频率
        public float maxFreq = 0;
        // cpu 负载
        public float cpuLoad = -1;
        public float cpuIdle = -1;
        // cpu评分
        public int freqScore = -1;
        // CPU 档次
        public int deviceLevel = -1;
        // 评分
        public int score = -1;
    }

    public class MemoryInfo {
        public long pssDalvik;
        public long pssNative;
        public long pssTotal;
        // 空闲内存
        public long freeMemory;
        // 总内存
        public long deviceTotalMemory;
        // 档次
        public int deviceLevel = -1;
        // 可用内存
        public long ramAvailable;
        // 总内存
        public long ramTotal;
        // swap 可用内存
        public long swapFree;
        // swap 内存
        public long swapTotal;
        // 评分
        public int score = -1;
    }

    public class ScoreInfo {

        // 档次
        public int deviceLevel = -1;
        // 综合档次
        public int weightedLevel;
        // 设备评分
        public int deviceScore;
        // 总评分
        public int score = -1;

        /**
         * Reads only deviceScore: 90 and above, or negative, gives 0; 70–89 gives 1; 0–69 gives 2.
         */
        public int getLevel() {
            int strategy;
            if (deviceScore < 90) {
                if (deviceScore >= 70) {
                    strategy = 1;
                } else if (deviceScore >= 0) {
                    strategy = 2;
                } else {
                    strategy = 0;
                }
            } else {
                strategy = 0;
            }
            return strategy;
        }
    }
}
