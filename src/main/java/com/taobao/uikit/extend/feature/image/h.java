package com.taobao.uikit.extend.feature.image;

/** Load options that a TUrlImageView keeps for its image requests (short name). */
public class h {
    boolean lK;

    /** Sets the options' switch that video covers turn on. */
    public h lK(boolean on) {
        this.lK = on;
        return this;
    }
}
