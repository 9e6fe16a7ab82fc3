/*
 * An element that holds one ShaderEffect and forwards its native instance, and indexed float
 * parameters, to native code through its handle.
 */
package com.taobao.taopai.stage;

import com.taobao.tixel.log.Logger;

public class ShaderEffectElement extends Element
{
    private static final String TAG = "ShaderEffectElement";

    private ShaderEffect effect;

    @Override
    long doInitialize() {
        return nInitialize();
    }

    private static native long nInitialize();

    public ShaderEffect getEffect() {
        return effect;
    }

    private static native void nSetEffect(long ptr, long instance);

    private static native void nSetParameter1f(long ptr, int index, float v);

    void onShaderEffectChanged(ShaderEffect effect) {
    }

    /**
     * Detaches the old effect first, then attaches the new one before creating its instance,
     * because newInstance rejects an effect this element does not own. If attaching or creating
     * throws, the error is logged and 0 is sent. The finally block also sends 0 when effect is
     * null, which clears the native effect.
     */
    public void setEffect(ShaderEffect effect) {
        mutationGuard();
        if (null != this.effect) {
            this.effect.onDetach(this);
        }
        this.effect = null;
        long nativeInstance = 0;
        try {
            if (null != effect) {
                effect.onAttach(this);
                this.effect = effect;
                nativeInstance = effect.newInstance(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        finally {
            nSetEffect(nPtr, nativeInstance);
        }
    }

    public void setParameter1f(int index, float v) {
        mutationGuard();
        nSetParameter1f(nPtr, index, v);
    }
}
