// Stand-in for the taopai SDK's shared image reader: an ImageReader whose images are handed out reference-counted and closed when the last user releases them.
package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;

public class SharedImageReader implements AtomicRefCounted.Recycler<Image> {
    private final ImageReader reader;
    private int outstanding;
    private boolean released;

    public SharedImageReader(ImageReader reader) {
        this.reader = reader;
    }

    public ImageReader get() {
        return reader;
    }

    /**
     * The next image, timed by the image's own timestamp, or null when none is queued.
     */
    public synchronized TimedImage<Image> acquireNextImage() {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return null;
        }
        outstanding++;
        TimedImage<Image> timed = new TimedImage<>(image, this);
        timed.setTimestamp(image.getTimestamp() / 1000);
        return timed;
    }

    @Override
    public synchronized void recycle(AtomicRefCounted<Image> value, int ref) {
        value.get().close();
        outstanding--;
        if (released && outstanding == 0) {
            reader.close();
        }
    }

    /**
     * Closes the reader once every image handed out has been released.
     */
    public synchronized void release() {
        released = true;
        if (outstanding == 0) {
            reader.close();
        }
    }
}
