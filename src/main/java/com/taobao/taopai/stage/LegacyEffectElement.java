/*
 * A native-backed element whose only setting is an integer effect code, passed to native code
 * through its handle.
 */
package com.taobao.taopai.stage;

public class LegacyEffectElement extends Element
{
    @Override
    long doInitialize() {
        return nInitialize();
    }

    private static native long nInitialize();

    private static native void nSetEffect(long ptr, int effect);

    public void setEffect(int effect) {
        nSetEffect(nPtr, effect);
    }
}
