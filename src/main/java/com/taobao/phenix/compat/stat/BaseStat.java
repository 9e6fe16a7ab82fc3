/*
 * Base for stat reporters: it holds an enabled flag, adds measures that get a range only when both
 * bounds are given, and decides by percentage sampling whether to skip a report.
 */
package com.taobao.phenix.compat.stat;

import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.util.Random;

public abstract class BaseStat {
    private static final Random random = new Random();
    protected boolean enabled;

    /**
     * true when stat for this event need to be sampled
     */
    public static boolean isSampled(int sampledValue) {
        // nextInt(100)+1 is uniform over 1 to 100, so a value of 30 passes about 30% of the time.
        return random.nextInt(100) + 1 <= sampledValue;
    }

    protected abstract void reportStats();

    protected void addMeasureWithRange(MeasureSet measureSet, String measureName, Double value, Double minValue, Double maxValue) {
        Measure measure = new Measure(measureName, value);
        if (minValue != null && maxValue != null) {
            measure.setRange(minValue, maxValue);
        }
        measureSet.addMeasure(measure);
    }

    protected boolean shouldSkipSample(int sampledValue) {
        // A value of 0 or less always skips, 100 or more never skips, and anything in between is
        // sampled.
        return sampledValue <= 0 || sampledValue < 100 && !isSampled(sampledValue);
    }
}
