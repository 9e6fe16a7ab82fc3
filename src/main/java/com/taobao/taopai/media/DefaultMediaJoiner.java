/*
 * Joins segments of several media files into one MPEG-4 file through MediaMuxer. configure must be
 * called once, first, with a file whose tracks define the output tracks; it also starts the muxer.
 * Each append then copies samples from all tracks of a file with shifted timestamps, writing with
 * the extractor's track index as the muxer track index, so appended files need the same track
 * order as the configured one. close releases the muxer.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.taobao.tixel.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

@Deprecated
public class DefaultMediaJoiner implements Closeable
{
    private static final String TAG = "DefaultMediaJoiner";
    private final android.media.MediaMuxer muxer;

    public DefaultMediaJoiner(final String fileName) throws IOException
    {
        muxer = new android.media.MediaMuxer(fileName, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Copies the samples of all tracks earlier than stopUs - startUs into the muxer,
     * shifting their timestamps by offsetUs.
     */
    public void append(final String inputFileName, final long startUs, final long stopUs, final long offsetUs) throws IOException
    {
        // e.g. startUs 1,000,000 and stopUs 4,000,000 give a cutoff of 3,000,000, so samples at t
        // >= 3 s from the file's start are dropped; startUs is not used for seeking.
        final long cutoffUs = stopUs - startUs;
        MediaExtractor extractor = new MediaExtractor();

        try {
            extractor.setDataSource(inputFileName);

            int trackCount = extractor.getTrackCount();

            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                extractor.selectTrack(trackIndex);
            }

            // One 1 MiB direct buffer is reused for every sample.
            ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            do {
                int trackIndex = extractor.getSampleTrackIndex();

                if (trackIndex < 0) {
                    break;
                }

                long sampleTimeUs = extractor.getSampleTime();
                int sampleFlags = extractor.getSampleFlags();

                // continue in a do-while jumps to the advance() condition, so dropped samples are
                // still skipped rather than re-read.
                if (sampleTimeUs >= cutoffUs) {
                    Logger.warn(TAG, "dropping sample index=" + trackIndex + " t=" + sampleTimeUs);
                    continue;
                }

                bufferInfo.flags = 0;

                if (0 < (sampleFlags & MediaExtractor.SAMPLE_FLAG_SYNC)) {
                    bufferInfo.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
                }

                bufferInfo.size = extractor.readSampleData(buffer, 0);
                bufferInfo.presentationTimeUs = sampleTimeUs + offsetUs;
                bufferInfo.offset = 0;
                buffer.position(bufferInfo.offset);
                buffer.limit(bufferInfo.size);

                muxer.writeSampleData(trackIndex, buffer, bufferInfo);
            } while (extractor.advance());
        } finally {
            extractor.release();
        }
    }

    @Override
    public void close()
    {
        muxer.release();
    }

    public void configure(final String inputFileName) throws IOException
    {
        MediaExtractor extractor = new MediaExtractor();

        try {
            extractor.setDataSource(inputFileName);

            int trackCount = extractor.getTrackCount();

            // Tracks are added in extractor order, so muxer track indexes match the extractor
            // indexes that append writes with.
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                muxer.addTrack(format);
            }
        } finally {
            extractor.release();
        }

        // MediaMuxer accepts addTrack only before start, so every track must be added before this
        // call.
        muxer.start();
    }
}
