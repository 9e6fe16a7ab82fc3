/*
 * Trims coded samples to a time window: seeking starts at the in point, sample times are shifted
 * back by it, and feeding stops at the first key frame at or past the out point.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;

public class CodedSampleTrimmer implements SeekingTimeEditor {
	private final long inPointUs;
	private final long outPointUs;
	private boolean endOfStream;

	public CodedSampleTrimmer(long inPointUs, long outPointUs) {
		this.inPointUs = inPointUs;
		this.outPointUs = outPointUs;
	}

	@Override
	public int feedEndOfStream(long pts) {
		return 3;
	}

	@Override
	public int feedSample(long pts, int flags) {
		if (this.endOfStream) {
			return 3;
		}

		// A non-key frame past the out point still returns 0; once set, the stop holds until
		// reset.
		if (this.outPointUs <= pts && (0 < (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME))) {
			this.endOfStream = true;
			return 3;
		}

		return 0;
	}

	@Override
	public long getCompositionTime(long timestamp) {
		return timestamp;
	}

	@Override
	public long getSampleTime(long pts) {
		return pts - this.inPointUs;
	}

	@Override
	public long getSeekTime() {
		return this.inPointUs;
	}

	@Override
	public void reset() {
		this.endOfStream = false;
	}
}
