// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest;

/** One named value of an experiment. */
public class Variation {
    private final String name;
    private final Object value;

    public Variation(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** The value as text, or the default when there is none. */
    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getValueAsInt(int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getValueAsLong(long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getValueAsBoolean(boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value).trim());
    }
}
