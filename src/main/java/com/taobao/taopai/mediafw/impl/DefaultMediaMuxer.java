/*
 * Sink node that writes samples from linked producer ports into a MediaMuxer. Callers add an input
 * port per track with addInPort, link producers, then doStart registers each port's format as a
 * muxer track, starts the muxer and requests a progress pass per port. Each pass either
 * interleaves tracks by pulling from the port with the lowest last decode timestamp, or in
 * real-time mode drains every port in turn. Producers hand samples back through
 * InPort.writeSample, which calls doWrite; when every port has seen end of stream the host is
 * notified with index -1.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.api.exception.PlatformIOException;
import com.taobao.tixel.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DefaultMediaMuxer extends AbstractHandlerNode {
    private static final String TAG = "DefaultMediaMuxer";

    /**
     * Created in the constructor from the source; a failure surfaces as IOException.
     */
    private final MediaMuxer muxer;

    private boolean realTime;
    /**
     * Muxer track id whose decode timestamps drive host progress reports; -1 disables them.
     */
    private int primaryTrack = -1;

    /**
     * Position in this list is the sink index returned by addInPort.
     */
    private final ArrayList<InPort> inputs = new ArrayList<>();

    private MediaMuxerTracker mMediaMuxerTracker;

    public DefaultMediaMuxer(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaSource source) throws IOException {
        this(host, looper, source, Trackers.TRACKER, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public DefaultMediaMuxer(@NonNull MediaNodeHost host,
                             @NonNull Looper looper,
                             @NonNull MediaSource source,
                             @NonNull Tracker tracker,
                             int flags) throws IOException {
        super(host, looper);

        this.muxer = MediaInterop.createMuxer(source, tracker, flags);
    }

    public DefaultMediaMuxer(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull String path) throws IOException {
        this(host, looper, path, Trackers.TRACKER, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public DefaultMediaMuxer(@NonNull MediaNodeHost host,
                             @NonNull Looper looper,
                             @NonNull String path,
                             @NonNull Tracker tracker,
                             int flags) throws IOException {
        this(host, looper, new MediaSource(path), tracker, flags);
    }

    /**
     * Must be called before start, because doStart adds tracks only for ports present then.
     * Returns 0 for the first port, 1 for the second, and so on.
     */
    public int addInPort(MediaFormat format) {
        int sinkIndex = inputs.size();
        InPort port = new InPort();
        port.format = format;
        inputs.add(port);
        return sinkIndex;
    }

    @Override
    public void close() {
        muxer.close();
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index) {
        // An out-of-range index skips the flag but still triggers a progress pass.
        if (0 <= index && index < inputs.size()) {
            InPort port = inputs.get(index);
            port.endOfStream = true;
        }

        // The pass lets the write loop see the finished port and, once all are finished, report
        // end of stream.
        notifySinkPortProgress(index);
    }

    @Override
    protected void doSinkPortProgress(int index) {
        if (realTime) {
            doWriteRealTime();
        } else {
            doWritePaced();
        }
    }

    @Override
    protected void doStart() throws PlatformIOException {


        if (null != mMediaMuxerTracker) {
            mMediaMuxerTracker.onStart();
        }

        for (InPort CHost8PortInfo : inputs) {
            // Track ids come from the muxer in port order; each is kept on the port for
            // writeSampleData and for matching primaryTrack.
            int trackId = muxer.addTrack(CHost8PortInfo.format);
            String mime = CHost8PortInfo.format.getString("mime");
            CHost8PortInfo.id = trackId;
            Logger.formatInfo(TAG, "Node(%d, %s), addTrack: %d mime=%s", host.getID(), host.getName(), trackId, mime);
            // Requests a progress pass for each port so writing begins once the muxer has started.
            CHost8PortInfo.doStart();
        }
        /* Start the mux */
        muxer.start();
    }

    @Override
    protected void doStop() throws PlatformIOException {
        /* Stop the mux */
        muxer.stop();
        if (null != mMediaMuxerTracker) {
            mMediaMuxerTracker.onStop();
        }
    }

    /**
     * Repeatedly writes from the port with the lowest last decode timestamp; a new port starts at
     * Long.MIN_VALUE, so each port is written first. For example, audio last at 40,000 µs and
     * video at 33,000 µs selects video.
     */
    private void doWritePaced() {
        for (; ; ) {
            InPort selected = findPortToRead();

            if (null == selected) {
                notifyEndOfStreamIfNecessary();
                return;
            }

            TypedProducerPort<MediaSample<ByteBuffer>> link = selected.link;
            int consumeState = link.produceSample(selected);
            // A negative state means the selected producer has no sample yet; the loop stops
            // rather than trying another port, so output waits for the lagging track.
            if (consumeState < 0) {
                break;
            }
        }
    }

    /**
     * Drains each open port completely, without ordering across tracks.
     */
    private void doWriteRealTime() {

        int numWrites = 0;

        // consume all available samples
        for (InPort selected : inputs) {
            if (selected.endOfStream) {
                continue;
            }

            TypedProducerPort<MediaSample<ByteBuffer>> link = selected.link;
            for (; ; ) {
                int consumeState = link.produceSample(selected);
                if (consumeState < 0) {
                    break;
                }

                ++numWrites;
            }
        }

        // no data, maybe all streams depleted
        if (0 == numWrites) {
            notifyEndOfStreamIfNecessary();
        }
    }

    /**
     * Input port for one track; timestamp holds the last written decode time, used for paced
     * selection.
     */
    private class InPort implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>> {
        MediaFormat format;
        int id;
        boolean endOfStream;
        TypedProducerPort<MediaSample<ByteBuffer>> link;
        long timestamp = Long.MIN_VALUE;

        public void doStart() {
            onSampleAvailable(link);
        }

        @Override
        public void onSampleAvailable(ProducerPort port) {
            DefaultMediaMuxer.this.notifySinkPortProgress(id);
        }

        @Override
        public int writeSample(MediaSample<ByteBuffer> src) {
            return DefaultMediaMuxer.this.doWrite(this, src);
        }
    }

    /**
     * Writes the region from position to limit under the port's muxer track id and records its
     * decode time on the port. A muxer error is logged and sent to the host as code 1025 rather
     * than thrown, and 0 is always returned. Progress is in seconds, e.g. dts 2,500,000 µs reports
     * 2.5.
     */
    private int doWrite(InPort source, MediaSample<ByteBuffer> srcHost8Sample) {

        if (null != mMediaMuxerTracker) {
            mMediaMuxerTracker.onWriteMediaSimple(source.format);
        }

        int trackIndex = source.id;
        ByteBuffer data = srcHost8Sample.buffer;
        int offset = data.position();
        int size = data.remaining();
        int flags = srcHost8Sample.flags;
        long timestamp = srcHost8Sample.pts;
        long decodeTimestamp = srcHost8Sample.dts;
        // Updated before the write, so a failed write still moves this port forward in paced
        // selection.
        source.timestamp = decodeTimestamp;

        Logger.formatVerbose(TAG, "Node(%d, %s): writeSampleData+ %d pts=%d dts=%d size=%d", host.getID(), host.getName(), trackIndex, timestamp, decodeTimestamp, size);
        try {
            muxer.writeSampleData(trackIndex, data, offset, size, timestamp, decodeTimestamp, flags);
        } catch (Throwable e) {
            Logger.formatError(TAG, e, "Node(%d, %s): failed to write sample", host.getID(), host.getName());
            host.sendError(e, 1025);
        }
        Logger.formatVerbose(TAG, "Node(%d, %s): writeSampleData-", host.getID(), host.getName());

        if (primaryTrack == trackIndex) {
            host.sendProgress((decodeTimestamp * 1.0f) / 1000000.0f);
        }

        return 0;
    }

    /**
     * Returns null when every port has ended or none exist.
     */
    private InPort findPortToRead() {
        long minTimestamp = Long.MAX_VALUE;
        InPort selected = null;

        for (InPort candidate : inputs) {
            if (candidate.endOfStream) {
                continue;
            }

            if (candidate.timestamp < minTimestamp) {
                minTimestamp = candidate.timestamp;
                selected = candidate;
            }
        }

        return selected;
    }

    /**
     * Returns false while any port is open; with no ports it reports end of stream at once.
     */
    private boolean notifyEndOfStreamIfNecessary() {
        for (InPort port : inputs) {
            if (!port.endOfStream) {
                return false;
            }
        }

        host.notifySourcePortEndOfStream(-1);
        // notify no more outputs
        return true;
    }

    @Override
    public SimplePullPort getSinkPort(int sinkIndex) {
        // Throws for an index not created by addInPort.
        return this.inputs.get(sinkIndex);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSinkPortLink(int sinkIndex, ProducerPort link) {
        InPort port = this.inputs.get(sinkIndex);
        port.link = (TypedProducerPort<MediaSample<ByteBuffer>>) link;
    }

    /**
     * Expects a muxer track id as assigned in doStart, not a sink index.
     */
    public void setPrimaryTrack(int primaryTrack) {
        this.primaryTrack = primaryTrack;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setMediaMuxerTracker(MediaMuxerTracker mediaMuxerTracker) {
        mMediaMuxerTracker = mediaMuxerTracker;
    }
}
