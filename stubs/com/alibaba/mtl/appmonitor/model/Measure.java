// Stand-in for outside code: the app monitor SDK (records go to the log), written from its callers.
package com.alibaba.mtl.appmonitor.model;

/** A measured quantity with its default value and allowed range. */
public class Measure {
    public final String name;
    public final Double constantValue;
    private Double min;
    private Double max;

    public Measure(String name) {
        this(name, null);
    }

    public Measure(String name, Double constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return name + (min != null || max != null ? "[" + min + "," + max + "]" : "");
    }
}
