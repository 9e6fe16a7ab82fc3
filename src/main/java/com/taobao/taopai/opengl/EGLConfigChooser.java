/*
 * Picks an EGLConfig by scoring each config the display offers against rules, which the builder
 * methods add in order. A rule returning Integer.MIN_VALUE rejects a config. The remaining configs
 * are ranked by their score rows, compared rule by rule with the first rule most significant and
 * higher scores first, and the top row wins. choose throws when no config passes. All attribute
 * reads share the one-element tempIntegers buffer.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EGLConfigChooser
{
    private static final String TAG = "EGLConfigChooser";

    /**
     * Paired by index with ATTRIB_ID_LIST for logging in dumpConfig, so both arrays must keep the
     * same order and length.
     */
    private static final String[] ATTRIB_NAME_LIST =
            {"NATIVE_VISUAL_TYPE", "CONFIG_ID", "CONFIG_CAVEAT", "SAMPLES", "BUFFER_SIZE",
                    "COLOR_BUFFER_TYPE", "RED_SIZE", "GREEN_SIZE", "BLUE_SIZE", "RECORDABLE_ANDROID"
            };

    // 0x3142 is EGL_RECORDABLE_ANDROID
    private static final int[] ATTRIB_ID_LIST =
            {EGL14.EGL_NATIVE_VISUAL_TYPE, EGL14.EGL_CONFIG_ID, EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_SAMPLES, EGL14.EGL_BUFFER_SIZE,
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RED_SIZE, EGL14.EGL_GREEN_SIZE, EGL14.EGL_BLUE_SIZE, 0x3142
            };

    /**
     * Higher scores rank better; Integer.MIN_VALUE rejects the config outright.
     */
    public interface Rule
    {
        public int score(EGLDisplay display, EGLConfig config);
    }

    /**
     * Applied in the order added, and that order sets sort priority in choose.
     */
    private final ArrayList<Rule> rules;
    /**
     * Reused by eglGetConfigs and every attribute read; each result must be read out before the
     * next EGL call overwrites it.
     */
    private final int[] tempIntegers;

    public EGLConfigChooser()
    {
        this.rules = new ArrayList<>();
        this.tempIntegers = new int[1];
    }

    private void dumpConfig(EGLDisplay display, EGLConfig config)
    {
        for (int i = 0; i < ATTRIB_ID_LIST.length; i++) {
            int attrib = eglGetConfigAttribi(display, config, ATTRIB_ID_LIST[i], 0);
            Logger.verbose(TAG, "config attrib " + ATTRIB_NAME_LIST[i] + "=" + attrib);
        }
    }

    /**
     * Returns defaultValue, after a warning, when EGL cannot report the attribute, so rules can
     * still score such configs.
     */
    final int eglGetConfigAttribi(EGLDisplay display, EGLConfig config, int attr, int defaultValue)
    {
        if (!EGL14.eglGetConfigAttrib(display, config, attr, tempIntegers, 0))
        {
            Logger.warn(TAG, "failed to get config attribute: " + config + ": error=" + EGL14.eglGetError());
            return defaultValue;
        }

        return tempIntegers[0];
    }

    public EGLConfig choose(EGLDisplay display) throws EGLException
    {
        try {
            // At most 128 configs are fetched; the number EGL actually filled comes back in
            // tempIntegers[0].
            EGLConfig[] configs = new EGLConfig[128];

            if (!EGL14.eglGetConfigs(display, configs, 0, configs.length, tempIntegers, 0)) {
                throw new EGLException();
            }

            // Read before any rule runs, because rules call eglGetConfigAttribi, which overwrites
            // tempIntegers[0].
            int availCount = tempIntegers[0];

            ArrayList<int[]> candidates = new ArrayList<>();
            int ruleCount = rules.size();

            nextConfig:
            for (int i = 0; i < availCount; ++i) {
                // One score per rule, then the config index in the last slot so it survives
                // sorting; with two rules, config 5 scoring 1 and -4 becomes [1, -4, 5].
                int[] scores = new int[ruleCount + 1];
                scores[scores.length - 1] = i;

                for (int j = 0; j < ruleCount; ++j) {
                    int score = rules.get(j).score(display, configs[i]);
                    // The labelled continue drops the config at its first rejecting rule, without
                    // running later rules.
                    if (Integer.MIN_VALUE == score) {
                        Logger.verbose(TAG, "config " + i + " rejected because of rule " + j);
                        continue nextConfig;
                    }
                    scores[j] = score;
                }

                candidates.add(scores);
            }

            // This plain Exception reaches the caller through the catch below and sneakyThrow.
            if (candidates.isEmpty()) {
                throw new Exception("no matching config found");
            }

            // Descending lexicographic order over the score slots, ignoring the index slot: [1,
            // -4, 5] precedes [1, -8, 2] because -4 > -8. Collections.sort is stable, so ties keep
            // EGL's order, and with no rules the first config EGL listed wins.
            Collections.sort(candidates, new Comparator<int[]>()
            {
                @Override
                public int compare(int[] o1, int[] o2)
                {
                    for (int i = 0; i < o1.length - 1; ++i) {
                        if (o1[i] != o2[i]) {
                            return o2[i] - o1[i];
                        }
                    }

                    return 0;
                }
            });

            Logger.debug(TAG, "available config count: " + candidates.size());

            for (int[] row : candidates) {
                int chosen = row[row.length - 1];
                Logger.verbose(TAG, "config " + chosen);
                dumpConfig(display, configs[chosen]);
            }

            int[] row = candidates.get(0);
            int chosen = row[row.length - 1];
            Logger.debug(TAG, "using config " + chosen);

            return configs[chosen];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rejects configs whose attribute is below threshold and otherwise scores threshold - actual,
     * so the value closest above wins: threshold 8 scores 0 for 8 and -2 for 10. Returns this for
     * chaining, like the other builders.
     */
    public EGLConfigChooser least(final int attrib, final int threshold, final int defaultValue)
    {
        rules.add(new Rule()
        {
            @Override
            public int score(EGLDisplay display, EGLConfig config)
            {
                int actual = eglGetConfigAttribi(display, config, attrib, defaultValue);
                if (actual < threshold) {
                    Logger.formatVerbose(TAG, "attr=%d threshold=%d actual=%d", attrib, threshold, actual);
                    return Integer.MIN_VALUE;
                }

                return threshold - actual;
            }
        });

        return this;
    }

    /**
     * Scores 1 on an exact match and 0 otherwise, so it only orders configs and never rejects one.
     */
    public EGLConfigChooser prefer(final int attrib, final int value, final int defaultValue)
    {
        rules.add(new Rule()
        {
            @Override
            public int score(EGLDisplay display, EGLConfig config)
            {
                return eglGetConfigAttribi(display, config, attrib, defaultValue) == value ? 1 : 0;
            }
        });

        return this;
    }

    /**
     * Scores 1 only when every bit of bitmask is set: mask 0x5 matches 0x7 but not 0x4.
     */
    public EGLConfigChooser preferBitmask(final int attrib, final int bitmask, final int defaultValue)
    {
        rules.add(new Rule()
        {
            @Override
            public int score(EGLDisplay display, EGLConfig config)
            {
                int actual = eglGetConfigAttribi(display, config, attrib, defaultValue);
                return (actual & bitmask) == bitmask ? 1 : 0;
            }
        });

        return this;
    }

    /**
     * Negates the attribute so smaller values rank higher; an unreadable attribute counts as 0,
     * which ties the best score among non-negative values.
     */
    public EGLConfigChooser smaller(final int attrib)
    {
        rules.add(new Rule()
        {
            @Override
            public int score(EGLDisplay display, EGLConfig config)
            {
                return -eglGetConfigAttribi(display, config, attrib, 0);
            }
        });

        return this;
    }

    /**
     * rethrows any throwable, checked or not, without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
