/*
 * Exposes a Surface backed by an ImageReader so an upstream renderer can draw frames into it, then
 * hands the resulting Images to a downstream pull consumer. The upstream side calls
 * onBeforeBeginRender, onBeginRender and onEndRender around each frame, and counter is checked
 * against depth to refuse new frames while too many remain unread. Reader callbacks announce
 * frames to sourcePortLink, and readSample acquires them, lowers the count and asks the upstream
 * push port for more. End of stream is passed downstream only once no drawn frame is still waiting
 * to be read.
 */
package com.taobao.taopai.mediafw.impl;

import android.annotation.SuppressLint;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.TypedReaderPort;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.math.MathUtils2;

public class SurfaceToImage
    extends AbstractMediaNode
    implements SurfaceImageConsumerPort, TypedReaderPort<Image>
{
    private static final String TAG = "SurfaceToImage";

    /**
     * Limit on frames drawn but not yet read, checked before each render; the one-argument
     * constructor sets it to 1.
     */
    private final int depth;

    /**
     * Logical size from configure; zero means not configured, which start rejects.
     */
    private int width;

    private int height;

    private int imageFormat;

    /**
     * maximum number of images the reader may hold
     */
    private int imageCount;

    /**
     * Created by start and released by close; readSample returns null while it is absent.
     */
    private ImageReader imageReader;

    /**
     * Null until start has created the reader.
     */
    private Surface inputSurface;

    private SimplePullPort sourcePortLink;

    private SimplePushPort sinkPortLink;

    /**
     * outstanding images in downstream
     */
    private int counter = 0;

    /**
     * Set by the upstream end-of-stream callback; the downstream notification waits until counter
     * reaches zero.
     */
    private boolean endOfStream;

    public SurfaceToImage(MediaNodeHost host)
    {
        this(host, 1);
    }

    public SurfaceToImage(MediaNodeHost host, int depth)
    {
        super(host);
        this.depth = depth;
    }

    /**
     * Callers must hold this object's lock, as both call sites do. While frames are still unread
     * it only logs the count, and a later readSample retries.
     */
    private void checkedSignalSourcePortEndOfStream_l()
    {
        if (this.endOfStream) {
            if (0 == this.counter) {
                this.host.notifySourcePortEndOfStream(0);
            } else {
                Logger.fi(TAG, "Node(%d, %s): outstanding image count: %d", this.host.getID(), this.host.getName(), this.counter);
            }
        }
    }

    /**
     * Runs on the looper of the Handler created in start and only signals the sink, which then
     * pulls through readSample.
     */
    private void onImageAvailable(ImageReader reader)
    {
        this.sourcePortLink.onSampleAvailable(this);
    }

    @Override
    public void close()
    {
        super.close();

        if (null != this.imageReader) {
            this.imageReader.close();
            this.imageReader = null;
        }
    }

    /**
     * Configure this with a logical size.
     *
     * @param pixelFormat only 25 is accepted
     */
    public void configure(int pixelFormat, int width, int height, int depth)
    {
        // Zero width or height, or any format other than 25, throws IllegalArgumentException; the
        // values reach a reader only when start creates one.
        if (0 == width || 0 == height || 25 != pixelFormat) {
            throw new IllegalArgumentException();
        }

        this.imageFormat = pixelFormat;
        this.width = width;
        this.height = height;
        // The depth argument sets the reader's image capacity, not the constructor's limit on
        // outstanding frames.
        this.imageCount = depth;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.imageCount = 500;
        }
    }

    public void configure(MediaFormat inputFormat, int depth)
    {
        // Missing keys default to 0, so a format lacking any of the three fails the checks above.
        configure(MediaFormatUtils.getInteger(inputFormat, "ff-pixel-format", 0)
            , MediaFormatUtils.getInteger(inputFormat, MediaFormat.KEY_WIDTH, 0)
            , MediaFormatUtils.getInteger(inputFormat, MediaFormat.KEY_HEIGHT, 0)
            , depth);
    }

    public Surface getInputSurface()
    {
        return this.inputSurface;
    }

    @Override
    public SurfaceImageConsumerPort getSinkPort(int portId)
    {
        switch (portId) {
        case 0:
            return this;

        default:
            return null;
        }
    }

    @Override
    public TypedReaderPort getSourcePort(int portId)
    {
        switch (portId) {
        case 0:
            return this;

        default:
            return null;
        }
    }

    @Override
    public synchronized boolean onBeforeBeginRender()
    {
        // False makes the producer skip this frame. With depth 1 and one unread frame, 1 < 1 fails
        // until readSample decrements counter.
        return this.counter < this.depth;
    }

    @Override
    public void onBeginRender()
    {
        // do nothing
    }

    @Override
    public synchronized void onEndRender()
    {
        ++this.counter;
    }

    @Override
    protected synchronized void onSinkPortLinkEndOfStream(int portId)
    {
        // A notification is sent now only if no frames remain unread.
        this.endOfStream = true;

        checkedSignalSourcePortEndOfStream_l();
    }

    @Override
    public Image readSample()
    {
        Image image;

        // Returns null, leaving counter unchanged, when the reader is absent or acquiring throws,
        // as ImageReader does once its capacity of images is already held.
        synchronized (this) {
            if (null == this.imageReader) {
                return null;
            }

            try {
                image = this.imageReader.acquireNextImage();
            } catch (Throwable ex) {
                Logger.fe(TAG, ex, "Node(%d, %s)", this.host.getID(), this.host.getName());
                return null;
            }
        }

        if (null != image) {
            synchronized (this) {
                --this.counter;

                // Asking the upstream push port again is what resumes a producer that was refused
                // in onBeforeBeginRender.
                if (this.counter < this.depth) {
                    this.sinkPortLink.requestSample();
                }

                // Re-checked so that the read bringing counter to zero after end of stream sends
                // the notification.
                checkedSignalSourcePortEndOfStream_l();
            }
        }

        return image;
    }

    @Override
    public void setSinkPortLink(int portId, ProducerPort source)
    {
        switch (portId) {
        case 0:
            this.sinkPortLink = (SimplePushPort)source;
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setSourcePortLink(int portId, ConsumerPort sink)
    {
        switch (portId) {
        case 0:
            this.sourcePortLink = (SimplePullPort)sink;
            break;

        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int start()
    {
        // Nothing is created until configure has set a non-zero size.
        if (0 == this.width || 0 == this.height) {
            Logger.fw(TAG, "Node(%d, %s): not configured", this.host.getID(), this.host.getName());
            return -1;
        }

        // Example: with an aligned width of 1280 and height 720, the reader is 320 wide and 720 *
        // 3 / 2 = 1080 tall, holding up to imageCount images.
        if (null == this.imageReader) {
            // 4:2:0 planes packed into 4-byte pixels
            this.imageReader = ImageReader.newInstance(
                MathUtils2.align2(this.width, 4) / 4
                , this.height * 3 / 2, 1, this.imageCount);
            // The no-argument Handler binds to the looper of the thread calling start, so that
            // thread must have one.
            this.imageReader.setOnImageAvailableListener((reader) -> {
                onImageAvailable(reader);
            }, new Handler());
            this.inputSurface = this.imageReader.getSurface();
        }

        // Ports are checked after the reader is made, so a start that fails here still leaves the
        // surface in place.
        if (null == this.sinkPortLink || null == this.sourcePortLink) {
            Logger.fw(TAG, "Node(%d, %s): port not connected", this.host.getID(), this.host.getName());
            return -1;
        }

        return 0;
    }

    @Override
    public int stop()
    {
        return 0;
    }
}
