/*
 * Encodes audio through the shared codec encoder and forces output timestamps to rise by at least
 * one frame, with the frame length worked out from the output format's sample rate when the codec
 * config arrives.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

public class DefaultAudioEncoder extends MediaCodecEncoder {
	private static final String TAG = "DefaultAudioEncoder";

	private int frameSampleCount = 1024;

	private long timestampUs = Long.MIN_VALUE;
	private int sampleRate;

	/**
	 * duration of one frame in microseconds
	 */
	private long step;

	public DefaultAudioEncoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext) {
		super(host, looper, codecContext, 0);
	}

	/**
	 * At 44100 Hz step is 23219 us, so after 1,000,000 a buffer stamped 1,010,000 becomes
	 * 1,023,219. Starting from Long.MIN_VALUE, the first buffer keeps its own time.
	 */
	@Override
	protected void onBeforeWriteOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
		// keep timestamps at least one frame apart
		if (this.timestampUs + this.step > bufferInfo.presentationTimeUs) {
			Logger.fv(TAG, "Node(%d, %s): fixing timestamp %d", host.getID(), host.getName(), bufferInfo.presentationTimeUs);
			bufferInfo.presentationTimeUs = this.timestampUs + this.step;
		}
		this.timestampUs = bufferInfo.presentationTimeUs;
	}

	@Override
	protected void onReceiveCodecConfig(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
		this.sampleRate = guardedGetOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
		// 1024 samples at 44100 Hz give 1,024,000,000 / 44100 = 23219 us after truncation.
		this.step = this.frameSampleCount * 1_000_000L / this.sampleRate;
	}
}
