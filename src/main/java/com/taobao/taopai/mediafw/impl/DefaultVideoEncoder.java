/*
 * Video encoder node on top of MediaCodecEncoder. In surface input mode it exposes a no-op surface
 * consumer as sink 0, and it copies non-zero crop values from the input format into the encoder's
 * output format.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.tixel.android.media.MediaFormatUtils;

public class DefaultVideoEncoder extends MediaCodecEncoder {
    /**
     * Its callbacks do nothing, and onBeforeBeginRender always returns true, so this port never
     * refuses a render.
     */
    private SurfaceImageConsumerPort surfaceSinkPort = new SurfaceImageConsumerPort() {
        @Override
        public boolean onBeforeBeginRender() {
            return true;
        }

        @Override
        public void onBeginRender() {

        }

        @Override
        public void onEndRender() {

        }
    };

    public DefaultVideoEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext mediaCodecInfo) {
        this(host, looper, mediaCodecInfo, 0);
    }

    public DefaultVideoEncoder(@NonNull MediaNodeHost host, @NonNull Looper looper, @NonNull MediaCodecContext mediaCodecInfo, int flags) {
        super(host, looper, mediaCodecInfo, flags);
    }

    @Override
    public ConsumerPort getSinkPort(int sinkIndex) {
        // Only sink 0 in surface mode gets the surface port; every other case uses the superclass
        // lookup.
        if (0 == sinkIndex && this.isSurfaceModeInput()) {
            return this.surfaceSinkPort;
        }
        return super.getSinkPort(sinkIndex);
    }

    @Override
    protected MediaFormat onOutputFormatAvailable(MediaFormat format) {
        MediaFormat inputFormat = this.getInputFormat();

        // copy to outputFormat the following parameters
        int cropLeft = MediaFormatUtils.getCropLeft(inputFormat, 0);
        int cropRight = MediaFormatUtils.getCropRight(inputFormat, 0);
        int cropTop = MediaFormatUtils.getCropTop(inputFormat, 0);
        int cropBottom = MediaFormatUtils.getCropBottom(inputFormat, 0);

        if (0 != cropLeft) {
            format.setInteger("crop-left", cropLeft);
        }
        if (0 != cropTop) {
            format.setInteger("crop-top", cropTop);
        }
        if (0 != cropRight) {
            format.setInteger("crop-right", cropRight);
        }
        if (0 != cropBottom) {
            format.setInteger("crop-bottom", cropBottom);
        }

        return format;
    }

    @Override
    public void setSinkPortLink(int sinkIndex, ProducerPort port) {
        // Accepts only sink 0 and keeps no reference to the port; any other index throws.
        switch (sinkIndex) {
            case 0:
                break;
            default:
                throw new IndexOutOfBoundsException();
        }

    }

}
