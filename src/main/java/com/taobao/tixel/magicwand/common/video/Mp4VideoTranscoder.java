/*
 * MP4 flavour of VideoTranscoder. It uses the x264 encoder, writes each result to a new
 * timestamped file in the transcoder directory, and keeps its path cache at the transcoder result
 * path.
 */
package com.taobao.tixel.magicwand.common.video;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

public class Mp4VideoTranscoder extends VideoTranscoder {

    public Mp4VideoTranscoder(final TranscodeListener listener) {
        super(listener);
    }

    @Override
    protected DefaultEncoderFactory createEncoderFactory() {
        final DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(0, 4);
        // In x264, a lower crf means higher quality. rc-lookahead=0 turns off frame lookahead, and
        // threads=0 lets x264 pick the thread count.
        encoderFactory.setX264EncoderOptions("crf=" + 18 + ":preset=ultrafast:profile=baseline:rc-lookahead=0:threads=0");
        return encoderFactory;
    }

    @Override
    protected String createOutputPath() {
        // The millisecond timestamp makes names distinct unless two outputs are created in the
        // same millisecond.
        return StoragePaths.getTranscoderDir() + "qinpai_" + System.currentTimeMillis() + ".mp4";
    }

    @Override
    protected String getCacheFilePath() {
        return StoragePaths.getTranscoderResultDir();
    }
}
