/*
 * TranscodeCache that encodes with x264, writes each output to a timestamp-named mp4 in the
 * transcoder directory, and keeps its cache map at PathUtil's result path.
 */
package com.taobao.tixel.pibusiness.common.transcode;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.pimarvel.util.PathUtil;

/**
 * x264 转码，带有文件缓存
 */
public class X264TranscodeCache extends TranscodeCache
{
    public X264TranscodeCache(TranscodeListener listener) {
        super(listener);
    }


    @Override
    protected DefaultEncoderFactory createEncoderFactory()
    {
        DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(
                0,
                4);

        // configure x264
        encoderFactory.setX264EncoderOptions("crf=18"
                + ":preset=ultrafast"
                + ":profile=baseline"
                + ":rc-lookahead=0"
                + ":threads=0"
        );
        return encoderFactory;
    }

    @Override
    protected String createOutputPath() {
        // The millisecond timestamp gives a new file name for each transcode, and the cache map is
        // what ties it back to its source.
        return  PathUtil.getTranscoderDir() + "qinpai_"+ System.currentTimeMillis() + ".mp4";
    }


    @Override
    protected String getCacheFilePath() {
        return PathUtil.getTranscoderResultPath();
    }
}
