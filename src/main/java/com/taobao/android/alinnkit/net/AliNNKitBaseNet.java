package com.taobao.android.alinnkit.net;

/**
 * A prepared inference net of the on-device AI kit; released when no longer needed.
 */
public abstract class AliNNKitBaseNet {

    public abstract void release();
}
