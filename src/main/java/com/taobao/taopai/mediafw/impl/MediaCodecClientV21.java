/*
 * Adapts MediaCodec's asynchronous callback mode to AbstractMediaCodecClient. Codec callbacks are
 * forwarded to the dispatch methods, and buffer access and release go straight to the codec.
 * start() registers the callback, optionally creates an input surface, then starts the codec, in
 * the order MediaCodec requires.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;

@RequiresApi(21)
public class MediaCodecClientV21 extends AbstractMediaCodecClient {

    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            dispatchInputBufferAvailable(index);
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            dispatchOutputBufferAvailable(index, info);
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            dispatchError(e);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            dispatchOutputFormatChanged(format);
        }
    };

    public MediaCodecClientV21(MediaCodec mediaCodec, MediaCodecNode node, Looper looper) {
        super(mediaCodec, node, looper);
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return mMediaCodec.getInputBuffer(index);
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return mMediaCodec.getOutputBuffer(index);
    }

    @Override
    public void releaseOutputBuffer(int index, long renderTimestampNanos) {
        mMediaCodec.releaseOutputBuffer(index, renderTimestampNanos);
    }

    @Override
    public Surface start() {
        // The overload that takes a Handler exists only from API 23 and delivers callbacks on
        // mHandler's thread. On API 21 and 22 the single-argument form is used instead.
        if (23 <= Build.VERSION.SDK_INT) {
            mMediaCodec.setCallback(mCallback, mHandler);
        } else if (21 <= Build.VERSION.SDK_INT) {
            mMediaCodec.setCallback(mCallback);
        }
        // Returns null when the node does not take surface input. The surface has to be created
        // after configure and before start.
        final Surface surface = mNode.isSurfaceModeInput() ? mMediaCodec.createInputSurface() : null;
        mMediaCodec.start();

        return surface;
    }
}
