/*
 * Configures a transcoder with x264 at CRF 18 and no keyframe-interval option, which leaves
 * keyframe spacing to the encoder. Outputs go to timestamped files in the transcoder cache
 * directory and are recorded in their own result file.
 */
package com.taobao.tixel.magicwand.common.transcoder;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.magicwand.common.config.PathConfig;

public class DefaultTranscoder extends BaseTranscoder {
	public DefaultTranscoder(ITranscoderResult callback) {
		super(callback);
	}

	@Override
	protected DefaultEncoderFactory createEncodeFactory() {
		DefaultEncoderFactory factory = new DefaultEncoderFactory(0, 4);
		factory.setX264EncoderOptions(
			"crf=" + 18 +
				":preset=ultrafast" +
				":profile=baseline" +
				":rc-lookahead=0" + ":threads=0");
		return factory;
	}

	@Override
	protected String getOutPath() {
		return PathConfig.getTranscoderCacheDir() + "qinpai_" + +System.currentTimeMillis() + ".mp4";
	}

	@Override
	protected String getCacheFilePath() {
		return PathConfig.getTranscoderResultFilePath();
	}
}
