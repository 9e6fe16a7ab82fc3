/*
 * Feeds externally produced textures into an extension host and renders them to a caller-supplied
 * window surface, one frame per scheduled output timestamp. The output surface and size must be
 * set before onCreate, because onCreate builds the render output from those fields and hands it to
 * the host. After that, on the command queue's handler thread, the caller updates the shared image
 * with setImage and requests frames with scheduleFrame. onFrameExit reports each finished frame
 * through the optional callback, and onDestroy detaches the image and closes the render output.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.TixelConsumer;

public class ExporterExtension extends AbstractExtension
{
    /**
     * Registered once as the host's source image in onCreate; setImage rewrites its texture in
     * place, so no new image is handed to the host per frame.
     */
    private final ExternalImageHost image = new ExternalImageHost();
    /**
     * The same instance is passed to the host for every frame, with only the output timestamp
     * changed between calls.
     */
    private final ScheduleData scheduleData = new ScheduleData();
    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;

    private int outputWidth;
    private int outputHeight;
    private Surface outputSurface;
    private RenderOutput renderOutput;

    private TixelConsumer<ExporterExtension> onFrameCompleteCallback;

    public ExporterExtension(ExtensionHost host)
    {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    @Override
    protected void onCreate()
    {
        host.setSourceImage(image);
        renderOutput = commandQueue.getDevice().createWindowSurfaceRenderOutput(outputSurface);
        host.setRenderOutput(renderOutput, outputWidth, outputHeight);
    }

    @Override
    protected void onDestroy() {
        host.setSourceImage(null);
        renderOutput.close();
    }

    @Override
    protected void onFrameExit() {
        // Read into a local once so that a callback cleared between the null check and the call
        // cannot cause a null dereference.
        final TixelConsumer<ExporterExtension> callback = onFrameCompleteCallback;

        if (null != callback) {
            callback.accept(this);
        }
    }

    public void scheduleFrame(float outTimestamp) {
        ThreadCompat.threadGuard(commandQueue.getHandler());
        scheduleData.outTimestamp = outTimestamp;
        host.scheduleFrame(scheduleData);
    }

    public void setImage(int target, int id, float[] matrix) {
        ThreadCompat.threadGuard(commandQueue.getHandler());
        image.set(target, id, matrix);
    }

    /**
     * Set a callback function called on frame finalization
     *
     * @param callback the {@link TixelConsumer} instance
     */
    public void setOnFrameCompleteCallback(TixelConsumer<ExporterExtension> callback) {
        onFrameCompleteCallback = callback;
    }

    public void setOutputSurface(Surface surface, int width, int height) {
        ThreadCompat.threadGuard(commandQueue.getHandler());
        // Only stored here; these values take effect when onCreate next creates the render output
        // from them.
        outputSurface = surface;
        outputWidth = width;
        outputHeight = height;
    }
}
