/*
 * Binds the compositor's render output to a SurfaceHolder's surface. setSurfaceHolder and the
 * holder callbacks run on the caller's thread and only enqueue doSetSurface on the command queue.
 * doSetSurface detaches the host's output and closes the old one. For a non-null surface, it then
 * wraps the surface in a window-surface output and gives that to the host at the surface's size.
 * The output field is changed only by that queued work.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.log.Logger;

/**
 * Shows what the compositor renders on a surface holder (a SurfaceView's or a TextureView's):
 * while the holder has a surface, it is the compositor's render output at the surface's size.
 */
public class SurfaceOutputExtension extends AbstractExtension implements SurfaceHolder.Callback {
    private static final String TAG = "SurfaceOutputExtension";

    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;
    private SurfaceHolder holder;
    private int surfaceId;
    private RenderOutput output;

    public SurfaceOutputExtension(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        setSurfaceHolder(holder, 0);
    }

    /**
     * The holder whose surface the compositor draws to; surfaceId tells apart the outputs of a
     * compositor that draws to several surfaces.
     */
    public void setSurfaceHolder(SurfaceHolder holder, int surfaceId) {
        // Setting the same holder again does nothing, so the callback is never added twice.
        if (this.holder == holder) {
            return;
        }
        if (this.holder != null) {
            this.holder.removeCallback(this);
            // Switching holders queues a teardown of the old output before the new surface, if
            // there is one, is set up.
            surfaceDestroyed(this.holder);
        }
        this.holder = holder;
        this.surfaceId = surfaceId;
        if (holder == null) {
            return;
        }
        holder.addCallback(this);
        // A surface that is already valid is applied now with its current frame size, instead of
        // waiting for a later surfaceChanged.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceChanged(holder, 0, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
        }
    }

    public int getSurfaceId() {
        return surfaceId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        final Object surface = holder.getSurface();
        commandQueue.enqueue(() -> doSetSurface(surface, width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        commandQueue.enqueue(() -> doSetSurface(null, 0, 0));
    }

    private void doSetSurface(Object surface, int width, int height) {
        // The host drops the output before the output is closed, so it never draws into a closed
        // output.
        host.setRenderOutput(null, 0, 0);
        if (output != null) {
            output.close();
            output = null;
        }
        if (surface == null) {
            return;
        }
        // If this fails, the host stays without an output and only the error is logged.
        try {
            output = commandQueue.getDevice().createWindowSurfaceRenderOutput(surface);
        } catch (Exception e) {
            Logger.error(TAG, "surface maybe invalid", e);
            return;
        }
        host.setRenderOutput(output, width, height);
    }

    @Override
    protected void release() {
        if (holder != null) {
            holder.removeCallback(this);
            holder = null;
        }
        // Teardown is queued, so the output is closed on the command queue after release has
        // returned.
        commandQueue.enqueue(() -> doSetSurface(null, 0, 0));
    }
}
