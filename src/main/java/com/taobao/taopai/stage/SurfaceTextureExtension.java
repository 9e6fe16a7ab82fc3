package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.graphics.SurfaceTextureHolder;

/**
 * Takes the compositor's source image from a SurfaceTexture that a camera or a decoder draws
 * into; its holder hands out the texture's surface. Each new image schedules a frame, at the time
 * given for it or at the image's own time.
 */
public class SurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {
    private final ExtensionHost host;
    private final SurfaceTextureHolder holder = new SurfaceTextureHolder();
    private SurfaceTextureImageHost image;
    private long nextTimestampNanos = -1;
    private long startTimeNanos = -1;

    public SurfaceTextureExtension(ExtensionHost host) {
        this.host = host;
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    /**
     * The output time of the next image; until set, an image is shown at its own time.
     */
    public void setNextTimestampNanos(long timestampNanos) {
        this.nextTimestampNanos = timestampNanos;
    }

    /**
     * The time of the first image, or -1 before one came.
     */
    public long getStartTimeNanos() {
        return startTimeNanos;
    }

    @Override
    protected void onCreate() {
        image = new SurfaceTextureImageHost(host.getCommandQueue(), this);
        host.setSourceImage(image);
        holder.setSurfaceTexture(image.getSurfaceTexture());
    }

    @Override
    protected void onDestroy() {
        holder.setSurfaceTexture(null);
        host.setSourceImage(null);
        if (image != null) {
            image.release();
            image = null;
        }
    }

    @Override
    protected void onFrameExit() {
        if (image != null && image.isDirty()) {
            image.doClear();
            scheduleFrame();
        }
    }

    @Override
    public void onReadyStateChanged(Object source) {
        if (image == null || !image.isReady()) {
            return;
        }
        if (startTimeNanos < 0) {
            startTimeNanos = image.getTimestamp();
        }
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        } else {
            scheduleFrame();
        }
    }

    private void scheduleFrame() {
        long timestamp = nextTimestampNanos >= 0 ? nextTimestampNanos : image.getTimestamp();
        ScheduleData data = new ScheduleData();
        data.inTimestamp = image.getTimestamp();
        data.outTimestamp = timestamp / 1e9f;
        host.scheduleFrame(data);
    }
}
