/*
 * Receives a transcode's source and output paths, its failure message and its progress.
 */
package com.taobao.tixel.magicwand.common.transcoder;

public interface ITranscoderResult {
	void onTranscoderResult(final String from, final String to);

	void onTranscoderFail(final String sourcePath, String desc);

	void onProgress(float position);
}
