/*
 * Wraps an Android MediaExtractor as a pipeline node that pushes demuxed samples, one track per
 * output port, to linked consumers. configure opens the source and builds a SourcePort per track
 * carrying its format, so it must run before ports are linked and before realize, which fails with
 * -1 while no extractor exists. doStart selects only linked tracks, optionally seeks, and pumps
 * samples until a consumer declines one; a port's requestSample resumes the pump. When a
 * SeekingTimeEditor is set, each sample is first fed to it, and it can force a seek, a skip, the
 * end of the stream, or a remapped timestamp.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.media.MediaFlags;
import com.taobao.tixel.media.MediaMarker;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class DefaultMediaExtractor extends AbstractHandlerNode {
    private static final String TAG = "DefaultMediaExtractor";

    private final Tracker mTracker;
    /**
     * Tested with MediaFlags.isFlagSet in configure; when set, video track formats are given
     * colour information taken from the codec config.
     */
    private final int mPolicyBitSet;

    private MediaExtractor instance;

    /**
     * Indexed by extractor track index; null until configure succeeds.
     */
    private SourcePort outputList[];

    /**
     * Optional; when null, samples pass through unchanged and the first negative sample time ends
     * the stream.
     */
    private SeekingTimeEditor timeEditor;

    /**
     * Uses policy 0 and the default tracker.
     */
    public DefaultMediaExtractor(MediaNodeHost host, Looper looper) {
        this(host, looper, 0, Trackers.TRACKER);
    }

    @SuppressWarnings("WeakerAccess")
    public DefaultMediaExtractor(MediaNodeHost host, Looper looper, int policy, Tracker tracker) {
        super(host, looper);
        mPolicyBitSet = policy;
        mTracker = tracker;
    }

    @Override
    public void close() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * sourceMarker must be a MediaSource or the cast throws. Any earlier extractor is released
     * first, so after a failed reconfigure instance stays null.
     */
    public void configure(@NonNull MediaMarker sourceMarker) throws IOException {
        MediaSource mediaSource = (MediaSource) sourceMarker;

        if (instance != null) {
            instance.release();
            instance = null;
        }

        MediaExtractor ext = new MediaExtractor();
        // The new extractor is released before rethrowing so a bad source does not leak the native
        // object.
        try {
            MediaInterop.setExtractorSource(ext, mediaSource);
        } catch (IOException | RuntimeException e) {
            ext.release();
            throw e;
        }
        instance = ext;

        int numTracks = instance.getTrackCount();
        SourcePort sampleTrackList[] = new SourcePort[numTracks];
        // Replaces any earlier port array, so links made before a reconfigure are dropped.
        outputList = sampleTrackList;

        for (int trackIndex = 0; trackIndex < numTracks; ++trackIndex) {
            sampleTrackList[trackIndex] = new SourcePort(trackIndex);
            SourcePort sampleTrack = sampleTrackList[trackIndex];
            sampleTrack.format = instance.getTrackFormat(trackIndex);

            // Rotation from the retriever is written into the track format, which consumers later
            // read through getOutputFormat.
            MediaInterop.applyRotationFromRetriever(mediaSource, sampleTrack.format);

            if (MediaFlags.isFlagSet(mPolicyBitSet)) {
                MediaFormat szMediaFormat = sampleTrack.format;
                String mime = MediaFormatUtils.getMediaType(szMediaFormat, "");

                if (MediaFormatUtils.isVideo(mime)) {
                    // A failure here is reported to the tracker and the track keeps its unmodified
                    // format instead of failing configure.
                    try {
                        MediaFormatUtils.applyColorFromCodecConfig(szMediaFormat);
                    } catch (Exception e) {
                        mTracker.sendError(e);
                    }
                }
            }
        }
    }

    public void configure(@NonNull String path) throws IOException {
        MediaSource mediaSource = new MediaSource(path);
        configure(mediaSource);
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index) {
        // The extractor has no real inputs, so any sink end of stream simply ends every linked
        // output.
        notifyEndOfStream();
    }

    /**
     * The port index is ignored: all selected tracks share one interleaved sample stream, so the
     * loop runs until doSingleSample returns false.
     */
    @Override
    protected void doSourcePortProgress(int index) {
        while (doSingleSample()) ;
    }

    @Override
    protected void doStart() {
        // Unlinked tracks are unselected so the extractor never yields samples nobody consumes.
        for (SourcePort outputPort : outputList) {
            if (null == outputPort.link) {
                instance.unselectTrack(outputPort.index);
            } else {
                instance.selectTrack(outputPort.index);
                Logger.formatInfo(TAG, "Node(%d, %s): selectTrack %d", host.getID(), host.getName(), outputPort.index);
            }
        }

        SeekingTimeEditor timeEditor = this.timeEditor;
        // Starts at the editor's seek time with mode 0.
        if (timeEditor != null) {
            instance.seekTo(timeEditor.getSeekTime(), 0);
        }

        // Kicks off the first pump without waiting for a consumer request.
        doSourcePortProgress(0);
    }

    @Override
    protected void doStop() {
    }

    @Override
    protected int onBeforeRealize() {
        if (null == instance) {
            return -1;
        }
        return 0;
    }

    @Override
    protected int onCommandSeek(int timeMs, int mode) {
        // Converts to the microseconds MediaExtractor expects, e.g. 1500 ms becomes 1,500,000 µs;
        // mode is passed through unchanged.
        long timeUs = TimeUnit.MILLISECONDS.toMicros(timeMs);
        instance.seekTo(timeUs, mode);
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int sourceIndex, ConsumerPort link) {
        // sourceIndex must be below the track count from configure.
        SourcePort port = outputList[sourceIndex];
        port.link = (TypedConsumerPort<MediaSample<ByteBuffer>>) link;
    }

    @Override
    public SimplePushPort getSourcePort(int sourceIndex) {
        // Returns null before configure or for an index past the last track.
        if (null == outputList || outputList.length <= sourceIndex) {
            return null;
        }
        return outputList[sourceIndex];
    }

    public MediaFormat getOutputFormat(int trackIndex) {
        return outputList[trackIndex].format;
    }

    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.timeEditor = timeEditor;
    }

    /**
     * Returns true once end of stream has been notified. With an editor, state 1 from
     * feedEndOfStream means it wants more input, so the extractor seeks back to its seek time and
     * reports false, keeping the pump running.
     */
    private boolean doEndOfStream() {
        boolean eos = true;
        // The do/while(false) only provides an early exit when there is no editor.
        do {
            SeekingTimeEditor timeEditor = this.timeEditor;
            if (null == timeEditor) {
                break;
            }

            long streamDuration = Long.MIN_VALUE;
            // Each linked port overwrites the value, so the duration passed on comes from the last
            // linked track, or Long.MIN_VALUE when none is linked or the format has no duration.
            for (SourcePort outputPort : outputList) {
                if (null != outputPort.link) {
                    streamDuration = MediaFormatUtils.getDuration(outputPort.format, Long.MIN_VALUE);
                }
            }

            int streamEditState = timeEditor.feedEndOfStream(streamDuration);
            if (1 == streamEditState) {
                long timeUs = timeEditor.getSeekTime();
                instance.seekTo(timeUs, 0);
                eos = false;
            }
        } while (false);

        if (eos) {
            notifyEndOfStream();
        }
        return eos;
    }

    private boolean doSingleSample() {
        // MediaExtractor reports a negative time when no sample is available.
        long sampleTime = instance.getSampleTime();

        Logger.formatVerbose(TAG, "Node(%d, %s): sample timestamp=%d", host.getID(), host.getName(), sampleTime);
        Logger.formatVerbose(TAG, "Node(%d, %s): sample timestamp=%d", host.getID(), host.getName(), sampleTime);
        if (sampleTime < 0) {
            // With the toggle off or below API 30, a negative time is always treated as end of
            // stream; the pump continues only if doEndOfStream seeked.
            if (!TpSdkOrangeHelper.isOpenVideoExtractBugfix() || Build.VERSION.SDK_INT < 30) {
                return !doEndOfStream();
            }

            // A non-negative track index means a sample still exists, so it is read despite its
            // negative time.
            int trackIndex = instance.getSampleTrackIndex();
            Logger.formatVerbose(TAG, "Node(%d, %s): sample timestamp=%d, trackIndex=%d", host.getID(), host.getName(), sampleTime, trackIndex);
            // a negative timestamp is only treated as end of stream when no track has a sample left
            if (trackIndex < 0) {
                return !doEndOfStream();
            }
        }

        int sampleFlags = instance.getSampleFlags();

        int readState;
        SeekingTimeEditor timeEditor = this.timeEditor;

        if (null != timeEditor) {
            // State 1 seeks, 2 skips the sample, 3 ends the stream, and any other value delivers
            // it at the editor's composition time.
            int sampleEditState = timeEditor.feedSample(sampleTime, sampleFlags);

            switch (sampleEditState) {
                case 1:
                    // seek
                    long timeUs = this.timeEditor.getSeekTime();
                    instance.seekTo(timeUs, 0);
                    // 0 keeps the pump loop going after the seek.
                    readState = 0;
                    break;

                case 2:
                    instance.advance();
                    readState = 0;
                    break;

                case 3: // end of stream
                    doEndOfStream();
                    // -1 stops the pump loop.
                    readState = -1;
                    break;

                default:
                    sampleTime = this.timeEditor.getCompositionTime(sampleTime);
                    readState = doRead(sampleTime, sampleFlags);
                    break;
            }
        } else {
            readState = doRead(sampleTime, sampleFlags);
        }

        // A negative readState means the consumer declined or the stream ended, so
        // doSourcePortProgress stops looping.
        return readState >= 0;
    }

    /**
     * Stores time and flags on the port of the current sample's track; the consumer then pulls the
     * bytes through readSample inside consumeSample. The extractor advances only when the consumer
     * accepts, so a declined sample stays current and is retried on the next progress pass.
     */
    private int doRead(long timeUs, int flags) {
        int sampleTrack = instance.getSampleTrackIndex();
        SourcePort sampleTrackList[] = outputList;
        SourcePort sampleTrackPort = sampleTrackList[sampleTrack];
        sampleTrackPort.flags = flags;
        sampleTrackPort.timeUs = timeUs;
        int readState = -1;
        if (null != sampleTrackPort.link) {
            readState = sampleTrackPort.link.consumeSample(sampleTrackPort);
        } else {
            // An unlinked track returns -1 here, which stops the pump.
            Logger.formatWarn(TAG, "sample track=%d ignored", sampleTrack);
        }

        if (readState >= 0) {
            instance.advance();
        }

        return readState;
    }

    /**
     * Ends every linked output; unlinked ports receive nothing.
     */
    private void notifyEndOfStream() {
        for (SourcePort outputPort : outputList) {
            if (null != outputPort.link) {
                host.notifySourcePortEndOfStream(outputPort.index);
            }
        }
    }

    /**
     * Push port for one track; flags and timeUs describe the pending sample handed to the
     * consumer.
     */
    private class SourcePort implements SimplePushPort, TypedReader<MediaSample<ByteBuffer>> {
        final int index;
        MediaFormat format;
        TypedConsumerPort<MediaSample<ByteBuffer>> link;
        int flags;
        long timeUs;

        SourcePort(int index) {
            this.index = index;
        }

        @Override
        public int readSample(MediaSample<ByteBuffer> target) {
            ByteBuffer buffer = target.buffer;
            // pts and dts both take the sample time, already remapped when an editor is set.
            target.dts = target.pts = timeUs;
            target.flags = flags;
            int offset = buffer.position();
            // Data is written from the buffer's current position; the return value is the byte
            // count, or negative when no sample is available.
            int writeState = instance.readSampleData(buffer, offset);

            // Limit is set to the end of the sample, e.g. offset 16 plus 1000 bytes gives limit
            // 1016; position stays at the offset.
            if (writeState > 0) {
                ((Buffer) buffer).limit(offset + writeState);
            }

            Logger.formatVerbose(TAG, "Node(%d, %s): readSample track=%d %d +%d pts=%d", host.getID(), host.getName(), index, offset, writeState, target.pts);
            return writeState;
        }

        @Override
        public void requestSample() {
            // A consumer ready for more data schedules a progress pass, which restarts the pump
            // loop.
            notifySourcePortProgress(index);
        }
    }
}
