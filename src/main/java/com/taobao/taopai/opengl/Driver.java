package com.taobao.taopai.opengl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Backend for graphics contexts. DefaultCommandQueue passes its index as contextId.
 */
public abstract class Driver {

    abstract boolean commit(int contextId, RenderOutput output);

    @NonNull
    abstract RenderOutput createWindowRenderOutput(Object window);

    abstract int getGraphicsQueueCount();

    /**
     * Specify the instance name.
     */
    abstract String getInstanceName();

    /**
     * window may be null.
     */
    abstract int initialize(int contextId, @Nullable Object window) throws EGLException;

    /**
     * Release driver specified resource.
     */
    abstract void release(int contextId);

    /**
     * Setup render context and active surface.
     */
    abstract boolean setCurrent(int contextId, RenderOutput output);

}
