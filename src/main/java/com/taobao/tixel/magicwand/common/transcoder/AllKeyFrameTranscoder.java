/*
 * Configures a transcoder whose x264 output makes every frame a keyframe at high quality. It
 * writes each output to a timestamped file in the transcoder cache directory and records finished
 * results in a cache file of its own.
 */
package com.taobao.tixel.magicwand.common.transcoder;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.magicwand.common.config.PathConfig;

public class AllKeyFrameTranscoder extends BaseTranscoder {
    public AllKeyFrameTranscoder(ITranscoderResult callback) {
        super(callback);
    }

    @Override
    protected DefaultEncoderFactory createEncodeFactory() {
        DefaultEncoderFactory factory = new DefaultEncoderFactory(0, 4);
        // The g=1 option sets the keyframe interval to one frame, so every frame is a keyframe.
        factory.setX264EncoderOptions(
            "crf=" + 16 +
            ":preset=ultrafast" +
            ":profile=baseline" +
            ":rc-lookahead=0" + ":threads=0"
            +":g=1");


        return factory;
    }

    @Override
    protected String getOutPath() {
        return PathConfig.getTranscoderCacheDir() + "qinpai_allkey_" + +System.currentTimeMillis() + ".mp4";
    }

    @Override
    protected String getCacheFilePath() {
        return PathConfig.getTranscoderAllKeyResultFilePath();
    }
}
