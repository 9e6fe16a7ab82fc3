/*
 * Wraps a native filter graph held behind a long handle that the constructor creates and that
 * close or finalize releases. The methods expect this order: parse a graph description, configure
 * it, and look up buffer sources and sinks by name or index. After that, feed audio and
 * end-of-stream into sources and read audio and its timestamps back from sinks. Every call except
 * close checks the handle first and throws IllegalStateException once it is zero, so use after
 * close fails in Java before reaching native code. Native results come back as plain ints or longs
 * and are never checked here.
 */
package com.taobao.taopai.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class FFFilterGraph implements Closeable {

    /**
     * Node-kind selectors passed as the sourceOrSink argument of the native node queries: 1 picks
     * buffer sinks, 2 picks buffer sources.
     */
    private static final int TYPE_BUFFER_SINK   = 1;
    private static final int TYPE_BUFFER_SOURCE = 2;

    /**
     * Property ids for nGetNodePropertyI/J. Channel layout is the only one read through the long
     * variant; the others go through the int variant.
     */
    private static final int PROP_MEDIA_TYPE     = 1;
    private static final int PROP_SAMPLE_RATE    = 2;
    private static final int PROP_SAMPLE_FMT     = 3;
    private static final int PROP_CHANNEL_LAYOUT = 4;
    private static final int PROP_CHANNEL_COUNT  = 5;

    private static native long nInitialize();
    private static native int nParse(long ptr, String desc);
    private static native int nConfigure(long ptr);
    private static native void nClose(long ptr);

    private static native int nGetNodeCount(long ptr, int sourceOrSink);
    private static native int nFindNodeByName(long ptr, int sourceOrSink, String name);
    private static native int nGetNodePropertyI(long ptr, int sourceOrSink, int index, int name);
    private static native long nGetNodePropertyJ(long ptr, int sourceOrSink, int index, int name);

    private static native int nGetBufferSourceRequestCount(long ptr, int index);
    private static native int nWriteAudio(long ptr, int index, ByteBuffer buffer, int offset, int limit, long pts);
    private static native int nWriteEndOfStream(long ptr, int index);

    private static native int nReadAudio(long ptr, int index, ByteBuffer buffer, int offset, int limit);
    private static native int nGetBufferSinkBufferSize(long ptr, int index);
    private static native long nGetBufferSinkTimestamp(long ptr, int index);
    private static native int nSetAudioBufferSink(
        long ptr,
        int index,
        int sampleFmt,
        int sampleRate,
        long channelLayout,
        int frameSize
    );
    private static native int nSetBufferSinkFrameSize(long ptr, int index, int frameSize);

    /**
     * Native graph handle. Zero means creation returned nothing or close already ran, and
     * ensureNativePointer rejects every call in that state.
     */
    private long nPtr;

    public FFFilterGraph() {
        nPtr = nInitialize();
    }

    private void ensureNativePointer() {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
    }

    private int getBufferSinkPropertyI(int index, int name) {
        ensureNativePointer();
        return nGetNodePropertyI(nPtr, TYPE_BUFFER_SINK, index, name);
    }

    private long getBufferSinkPropertyJ(int index, int name) {
        ensureNativePointer();
        return nGetNodePropertyJ(nPtr, TYPE_BUFFER_SINK, index, name);
    }

    private int getBufferSourcePropertyI(int index, int name) {
        ensureNativePointer();
        return nGetNodePropertyI(nPtr, TYPE_BUFFER_SOURCE, index, name);
    }

    /**
     * The description goes to native code unchanged; the native status code is returned to the
     * caller, and nothing here acts on it.
     */
    public int parse(String desc) {
        ensureNativePointer();
        return nParse(nPtr, desc);
    }

    public int configure() {
        ensureNativePointer();
        return nConfigure(nPtr);
    }

    @Override
    public void close() {
        if (0 != nPtr) {
            nClose(nPtr);
            nPtr = 0;
        }
    }

    @Override
    protected void finalize() {
        close();
    }

    /**
     * The returned index is what every other sink method takes as bufferSinkIndex.
     */
    public int findBufferSinkByName(String name) {
        ensureNativePointer();
        return nFindNodeByName(nPtr, TYPE_BUFFER_SINK, name);
    }

    public int findBufferSourceByName(String name) {
        ensureNativePointer();
        return nFindNodeByName(nPtr, TYPE_BUFFER_SOURCE, name);
    }

    public int getBufferSinkBufferSize(int bufferSinkIndex) {
        ensureNativePointer();
        return nGetBufferSinkBufferSize(nPtr, bufferSinkIndex);
    }

    public int getBufferSinkChannelCount(int bufferSinkIndex) {
        return getBufferSinkPropertyI(bufferSinkIndex, PROP_CHANNEL_COUNT);
    }

    public long getBufferSinkChannelLayout(int bufferSinkIndex) {
        return getBufferSinkPropertyJ(bufferSinkIndex, PROP_CHANNEL_LAYOUT);
    }

    public int getBufferSinkCount() {
        ensureNativePointer();
        return nGetNodeCount(nPtr, TYPE_BUFFER_SINK);
    }

    public int getBufferSinkMediaType(int bufferSinkIndex) {
        return getBufferSinkPropertyI(bufferSinkIndex, PROP_MEDIA_TYPE);
    }

    public int getBufferSinkSampleFormat(int bufferSinkIndex) {
        return getBufferSinkPropertyI(bufferSinkIndex, PROP_SAMPLE_FMT);
    }

    public int getBufferSinkSampleRate(int bufferSinkIndex) {
        return getBufferSinkPropertyI(bufferSinkIndex, PROP_SAMPLE_RATE);
    }

    public long getBufferSinkTimestamp(int bufferSinkIndex) {
        ensureNativePointer();
        return nGetBufferSinkTimestamp(nPtr, bufferSinkIndex);
    }

    public int getBufferSourceCount() {
        ensureNativePointer();
        return nGetNodeCount(nPtr, TYPE_BUFFER_SOURCE);
    }

    public int getBufferSourceMediaType(int bufferSourceIndex) {
        return getBufferSourcePropertyI(bufferSourceIndex, PROP_MEDIA_TYPE);
    }

    public int getBufferSourceRequestCount(int bufferSourceIndex) {
        ensureNativePointer();
        return nGetBufferSourceRequestCount(nPtr, bufferSourceIndex);
    }

    /**
     * Native code reads into the bytes between position and limit. The Java side does not advance
     * the position, so the caller has to move it using the returned count.
     */
    public int readAudio(int bufferSinkIndex, @NonNull ByteBuffer audioBuffer) {
        ensureNativePointer();
        return nReadAudio(nPtr, bufferSinkIndex, audioBuffer, audioBuffer.position(), audioBuffer.remaining());
    }

    /**
     * Only the first element of each array is used. A null or empty array falls back to 0, except
     * sample rate, which falls back to -1. For example, sampleRates {44100, 48000} passes 44100
     * and ignores 48000.
     */
    public int setAudioBufferSink(
        int index,
        @Nullable int[] sampleFmts,
        @Nullable int[]sampleRates,
        @Nullable long[] channelLayouts,
        @Nullable int[] sampleFrames
    ) {
        ensureNativePointer();
        final int sampleFmt = null != sampleFmts && 0 < sampleFmts.length ? sampleFmts[0] : 0;
        final int sampleRate = null != sampleRates && 0 < sampleRates.length ? sampleRates[0] : -1;
        final long channelLayout = null != channelLayouts && 0 < channelLayouts.length ? channelLayouts[0] : 0;
        final int sampleFrame = null != sampleFrames && 0 < sampleFrames.length ? sampleFrames[0] : 0;
        return nSetAudioBufferSink(nPtr, index, sampleFmt, sampleRate, channelLayout, sampleFrame);
    }

    public int setBufferSinkFrameSize(int index, int frameSize) {
        ensureNativePointer();
        return nSetBufferSinkFrameSize(nPtr, index, frameSize);
    }

    /**
     * Sends the bytes from position to limit with the given timestamp; as with readAudio, the
     * buffer position is left for the caller to advance.
     */
    public int writeAudio(int index, ByteBuffer buffer, long timestamp) {
        ensureNativePointer();
        return nWriteAudio(nPtr, index, buffer, buffer.position(), buffer.remaining(), timestamp);
    }

    /**
     * Marks the end of input on the given buffer source.
     */
    public int writeEndOfStream(int index) {
        ensureNativePointer();
        return nWriteEndOfStream(nPtr, index);
    }
}
