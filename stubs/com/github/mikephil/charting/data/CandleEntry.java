// Stand-in for outside code: the charting library (not served), a small working chart kit written from its callers.
package com.github.mikephil.charting.data;

/** A candle: high, low, open and close at one x. */
public class CandleEntry extends Entry {
    private float high;
    private float low;
    private float open;
    private float close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
