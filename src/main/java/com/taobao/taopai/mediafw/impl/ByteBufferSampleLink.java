/*
 * Buffers ByteBuffer samples between an upstream source and a pulling consumer. writeSample scales
 * times, drops samples outside the in/out window by releasing them upstream, queues the rest and
 * notifies the consumer when the queue turns non-empty after start. produceSample pops one sample,
 * shifts it by the start time, passes it to the consumer's writer and then releases it upstream.
 * End of stream is flagged by the upstream link and reported downstream once the queue has
 * drained.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.GuardedBy;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class ByteBufferSampleLink
	extends AbstractMediaNode
	implements TypedProducerPort<MediaSample<ByteBuffer>>
	, TypedWriterPort<MediaSample<ByteBuffer>>
{
	public static final float NO_TIME_SCALE = 1.0f;
	private static final String TAG = "ByteBufferSampleLink";

	/**
	 * Bits of status: EOS is set when the upstream link ends, STARTED by start; neither is ever
	 * cleared.
	 */
	private static final int STATUS_BIT_EOS = 0x02;
	private static final int STATUS_BIT_STARTED = 0x01;

	/**
	 * Upstream source that owns the samples; each sample taken in is released back to it, either
	 * when dropped or after the consumer has written it.
	 */
	private IndexedSampleSourcePort sinkPortLink;
	/**
	 * Consumer told through onSampleAvailable when samples are ready or the stream has ended.
	 */
	private SimplePullPort sourcePortLink;
	/**
	 * Queue length at which writeSample starts answering false; samples are still queued beyond
	 * it.
	 */
	private final int queueSize;

	private float timeScale = NO_TIME_SCALE;

	/**
	 * Subtracted from pts and dts as each sample is handed to the consumer.
	 */
	private long startTimeUs;

	/**
	 * Half-open window [inPointUs, outPointUs) on the time-scaled pts; the defaults let every
	 * sample through.
	 */
	private long inPointUs = Long.MIN_VALUE;
	private long outPointUs = Long.MAX_VALUE;

	@GuardedBy("this")
	private int status;

	@GuardedBy("this")
	final ArrayDeque<MediaSample> queue = new ArrayDeque<>();

	public ByteBufferSampleLink(MediaNodeHost host) {
		super(host);
		this.queueSize = 10;
	}

	@GuardedBy("this")
	private boolean isStarted_l() {
		return 0 < (this.status & STATUS_BIT_STARTED);
	}

	@Override
	public TypedWriterPort getSinkPort(int portIndex) {
		if (0 == portIndex) {
			return this;
		}
		return null;
	}

	@Override
	public TypedProducerPort<MediaSample<ByteBuffer>> getSourcePort(int portIndex) {
		// Every index returns this link, unlike getSinkPort.
		return this;
	}

	@Override
	protected void onSinkPortLinkEndOfStream(int portIndex) {
		Logger.fv(TAG, "Node(%d, %s): SinkPortLink %d EOS", host.getID(), host.getName(), portIndex);
		synchronized (this) {
			this.status |= STATUS_BIT_EOS;
		}
		// Waking the consumer lets it pull what remains and then meet the end-of-stream result.
		if (null != this.sourcePortLink) {
			this.sourcePortLink.onSampleAvailable(this);
		}
	}

	/**
	 * Hands the next queued sample to the writer and releases it back to the sink link.
	 */
	@Override
	public int produceSample(TypedWriter<MediaSample<ByteBuffer>> link) {
		// An empty queue without EOS returns -11, so the consumer's pull loop stops and waits for
		// the next notification.
		final MediaSample sample;
		synchronized (this) {
			sample = this.queue.pollFirst();

			// nothing in queue, and no EOS
			if (null == sample && 0 == (this.status & STATUS_BIT_EOS)) {
				Logger.fv(TAG, "Node(%d, %s): queue empty", host.getID(), host.getName());
				return -11;
			}
		}

		// Once the queue is empty after EOS, every further pull notifies end of stream again and
		// returns the end-of-stream code.
		if (null == sample) {
			// queue drained after end of stream
			host.notifySourcePortEndOfStream(0);
			return -541478725;
		}

		// With startTimeUs 2,000,000, a sample at pts 2,500,000 reaches the writer as 500,000.
		sample.pts -= startTimeUs;
		sample.dts -= startTimeUs;

		final int rv;
		// The sample goes back upstream even if the writer throws, so the writer must be done with
		// it when writeSample returns.
		try {
			rv = link.writeSample(sample);
		} finally {
			this.sinkPortLink.releaseSample(sample.id, Long.MAX_VALUE);
		}
		return rv;
	}

	@Override
	public void setSinkPortLink(int portIndex, ProducerPort port) {
		if (0 != portIndex) {
			throw new IndexOutOfBoundsException();
		}
		this.sinkPortLink = (IndexedSampleSourcePort)port;
	}

	@Override
	public void setSourcePortLink(int portIndex, ConsumerPort port) {
		if (0 != portIndex) {
			throw new IndexOutOfBoundsException();
		}
		this.sourcePortLink = (SimplePullPort)port;
	}

	public void setStartTime(long time) {
		this.startTimeUs = time;
	}

	public void setTimeRange(long inPointUs, long outPointUs) {
		this.inPointUs = inPointUs;
		this.outPointUs = outPointUs;
	}

	public void setTimeScale(float s) {
		this.timeScale = s;
	}

	@Override
	public int start() {
		if (null == this.sourcePortLink) {
			Logger.fd(TAG, "Node(%d, %s): source port is not connected", host.getID(), host.getName());
			return -1;
		}

		synchronized (this) {
			this.status |= STATUS_BIT_STARTED;
		}
		// One notification at start, so samples queued before start, which raised none, still get
		// pulled.
		this.sourcePortLink.onSampleAvailable(this);
		return 0;
	}

	@Override
	public int stop() {
		return 0;
	}

	/**
	 * Queues a sample within the time range; returns whether the queue can take more.
	 */
	@Override
	public boolean writeSample(MediaSample<ByteBuffer> sample) {
		// Scaling happens before the range check, so the window is in scaled time: scale 0.5 turns
		// pts 4,000,000 into 2,000,000.
		if (NO_TIME_SCALE != this.timeScale) {
			sample.pts = (long)(this.timeScale * sample.pts);
			sample.dts = (long)(this.timeScale * sample.dts);
		}

		final boolean ok;

		if (this.inPointUs <= sample.pts && sample.pts < this.outPointUs) {
			// queue the sample
			final boolean notify;

			synchronized (this) {
				// Notification only on the empty-to-non-empty edge after start; while samples
				// remain, the consumer is already pulling.
				notify = this.isStarted_l() && this.queue.isEmpty();
				this.queue.addLast(sample);
				// With queueSize 10, the tenth queued sample makes this false.
				ok = this.queue.size() < this.queueSize ? true : false;
			}

			// send notification
			if (notify) {
				this.sourcePortLink.onSampleAvailable(this);
			}

		} else {
			// release samples outside the time range
			this.sinkPortLink.releaseSample(sample.id, Long.MAX_VALUE);
			ok = false;
		}

		return ok;
	}
}
