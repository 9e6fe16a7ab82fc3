/*
 * Rates the CPU from its core count and per-core maximum frequency. evaluate first calls
 * readFrequencies, which reads each core's cpufreq maximum from sysfs. It then maps the highest
 * frequency to a band from 1 to 10, using a threshold table chosen by core count, and maps the
 * core count to 0–10. The 60/40 weighted sum of the two bands, truncated, goes into freqLevel.
 * Results live in public fields, so they mean something only after evaluate has run.
 */
package com.ali.device.cpu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CpuFrequencyProbe {

    public int coreCount;
    // CPU 平均频率
    public float avgFreq;
    // CPU 最小频率
    public float minFreq;
    // CPU 最大频率
    public float maxFreq = 0.0F;

    /**
     * -1 until evaluate runs, then 0 to 10.
     */
    public int freqLevel = -1;

    /**
     * Descending GHz cut-offs for bands 10 down to 2. Devices with 8 or more cores use this lower
     * table, so the same clock scores higher than on the table below.
     */
    private float[] highThresholds = new float[]{1.9F, 1.8F, 1.7F, 1.5F, 1.4F, 1.2F, 1.0F, 0.9F
            , 0.8F};
    private float[] lowThresholds = new float[]{2.4F, 2.2F, 2.0F, 1.8F, 1.5F, 1.3F, 1.2F, 1.0F
            , 0.9F};

    public CpuFrequencyProbe() {
        // avgFreq keeps this value if readFrequencies returns early or fails before averaging.
        avgFreq = Float.MAX_VALUE;
    }

    /**
     * 首先进行cpu核数统计，接着获取并针对每个核遍历打开的文件，以FileReader方式读取System文件，
     * 将从System下读出的频率值转化为float并求平均，为后续的评分计算而准备
     */
    private void readFrequencies() {
        coreCount = Runtime.getRuntime().availableProcessors();
        if (coreCount <= 0) {
            return;
        }
        // 解析 CPU 频率
        FileReader fr = null;
        BufferedReader br = null;
        try {
            File file;
            // The average is rounded to two decimals: cores at 2.0, 2.0, 1.5 and 1.5 sum to 7.0,
            // so round(700/4) = 175, giving 1.75.
            float sum = 0;
            float[] f = new float[coreCount];
            float freq = 0.0F;
            for (int i = 0; i < coreCount; i++) {
                file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                // A core without the file is skipped but still counts in the divisor for avgFreq,
                // which pulls the average down.
                if (!file.exists()) {
                    continue;
                }
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                String frequency = br.readLine();
                if (frequency != null) {
                    // cpufreq sysfs values are in kHz, so 2400000 becomes 2.4 GHz. A non-numeric
                    // line throws and ends the whole loop through the outer catch.
                    freq = Long.parseLong(frequency) / 1000000.0F;
                    f[i] = freq;
                    if (maxFreq < freq) {
                        maxFreq = freq;
                    }
                    // minFreq starts at 0, so 0 is treated as not yet set.
                    if (minFreq == 0.0F || minFreq > freq) {
                        minFreq = freq;
                    }
                    sum += freq;
                }
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // round 四舍五入保留两位小数
            avgFreq = Math.round(sum * 100 / coreCount) / 100.0F;

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Deprecated
    public void evaluate() {
        readFrequencies();

        int fLevel = 0;
        float[] freqThresholds;
        // 8 及以上的核数使用 highThresholds，否则使用 lowThresholds
        if (coreCount >= 8) {
            freqThresholds = highThresholds;
        }
        else {
            freqThresholds = lowThresholds;
        }

        // 频率分为十档
        if (maxFreq >= freqThresholds[0]) {
            fLevel = 10;
        }
        else if (maxFreq >= freqThresholds[1]) {
            fLevel = 9;
        }
        else if (maxFreq >= freqThresholds[2]) {
            fLevel = 8;
        }
        else if (maxFreq >= freqThresholds[3]) {
            fLevel = 7;
        }
        else if (maxFreq >= freqThresholds[4]) {
            fLevel = 6;
        }
        else if (maxFreq >= freqThresholds[5]) {
            fLevel = 5;
        }
        else if (maxFreq >= freqThresholds[6]) {
            fLevel = 4;
        }
        else if (maxFreq >= freqThresholds[7]) {
            fLevel = 3;
        }
        else if (maxFreq >= freqThresholds[8]) {
            fLevel = 2;
        }
        else {
            // Below the last threshold, or with no frequency read (maxFreq 0), the band is 1, not
            // 0.
            fLevel = 1;
        }

        // 核数大于等于 16 时满分，小于 2 时 0 分，其余核数分为 4 档
        int cLevel;
        // Example: 4 cores peaking at 1.9 GHz use the low table, miss 2.4, 2.2 and 2.0 and reach
        // 1.8 for fLevel 7. cLevel is 6, so freqLevel is (int)(4.2 + 2.4) = 6.
        if (coreCount >= 16) {
            cLevel = 10;
        }
        else if (coreCount >= 8) {
            cLevel = 9;
        }
        else if (coreCount >= 6) {
            cLevel = 8;
        }
        else if (coreCount >= 4) {
            cLevel = 6;
        }
        else if (coreCount >= 2) {
            cLevel = 4;
        }
        else {
            cLevel = 0;
        }
        // 频率评分占总体评分的 60%，核数评分占总体评分的 40%，根据各占比给出 cpu 档次得分
        freqLevel = (int) (fLevel * 0.6f + cLevel * 0.4f);
    }
}
