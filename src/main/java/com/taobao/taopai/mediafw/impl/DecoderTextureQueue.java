/*
 * Moves decoded video frames from a decoder into a GL texture one at a time. The decoder writes
 * output samples into a locked queue, a progress request releases the first one with its
 * timestamp, the SurfaceTexture frame callback marks it ready and wakes the renderer, and
 * acquireNextImage latches it into the texture and releases the next. At most one sample is
 * pending between release and frame arrival, and the texture, matrix and timestamp accessors check
 * that they run on the command queue thread. End of stream is passed on only after the queue and
 * the pending slot are both empty.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

public class DecoderTextureQueue
	extends AbstractGraphicsNode
	implements SurfaceTexture.OnFrameAvailableListener, Handler.Callback
	, SurfaceTextureSourcePort
	, TypedWriterPort<MediaSample<ByteBuffer>>
{
	private static final String TAG = "DecoderTextureQueue";

	/**
	 * Texture transform filled by acquireNextImage and returned as the same array by
	 * getTransformMatrix.
	 */
	private final float[] matrix;

	/**
	 * buffer queue from decoder output to render input
	 */
	@GuardedBy("this")
	private final ArrayDeque<MediaSample<?>> sampleQueue;

	/**
	 * sample whose frame is currently in the texture
	 */
	@Nullable
	private MediaSample<?> currentSample;

	/**
	 * sample released to the SurfaceTexture, awaiting its frame
	 */
	@Nullable
	private MediaSample<?> pendingSample;

	/**
	 * next frame ready?
	 */
	private boolean pendingSampleReady;

	/**
	 * Decoder-side source: releaseSample gets a nanosecond time for samples to show and
	 * Long.MAX_VALUE for samples that are dropped.
	 */
	private IndexedSampleSourcePort sinkPortLink;
	/**
	 * Renderer notified through onSampleAvailable when a frame is ready to acquire.
	 */
	private SimplePullPort sourcePortLink;

	private Surface inputSurface;

	private SurfaceTexture surfaceTexture;

	private int texture;

	/**
	 * extra sample transform
	 */
	private SeekingTimeEditor timeEditor;

	/**
	 * Subtracted from pts for the times passed to releaseSample and for the check against the
	 * SurfaceTexture timestamp.
	 */
	private long startTimeUs;

	/**
	 * Holds STATUS_BIT_EOS once the upstream link ends; it is never cleared.
	 */
	private int status;

	private static final int STATUS_BIT_EOS = 1;

	public DecoderTextureQueue(MediaNodeHost host, DefaultCommandQueue cq) {
		super(host, cq);
		this.matrix = new float[16];
		this.sampleQueue = new ArrayDeque<>();
	}

	/**
	 * End of stream is reported only after EOS, with no sample awaiting its frame and an empty
	 * queue; both acquireNextImage and doSinkPortLinkEndOfStream run this check, and it reports
	 * again on each later call that passes.
	 */
	private boolean doCheckedNotifyEndOfStream() {
		if (0 == (this.status & STATUS_BIT_EOS)) {
			return false;
		}

		if (null != this.pendingSample) {
			Logger.fv(TAG, "Host(%d, %s): EOS check: sample pending", host.getID(), host.getName());
			return false;
		}

		if (!this.sampleQueue.isEmpty()) {
			Logger.fv(TAG, "Host(%d, %s): EOS check: queue not empty", host.getID(), host.getName());
			return false;
		}

		this.host.notifySourcePortEndOfStream(0);
		return true;
	}

	/**
	 * Latches the pending frame into the texture and releases the next queued sample.
	 */
	@Override
	public boolean acquireNextImage() {
		this.ensureCommandQueueThread();

		if (this.doCheckedNotifyEndOfStream()) {
			return false;
		}

		// False until onFrameAvailable has seen the frame for the pending sample.
		if (!this.pendingSampleReady) {
			Logger.fv(TAG, "Node(%d, %s): next frame not ready", host.getID(), host.getName());
			return false;
		}

		if (null == this.pendingSample) {
			Logger.fe(TAG, "Node(%d, %s): BUG: no pending sample", host.getID(), host.getName());
		}
		// The pending sample becomes current before latching, so getTimestamp reports the frame
		// now in the texture.
		this.currentSample = this.pendingSample;
		this.pendingSample = null;
		this.pendingSampleReady = false;

		// acquire from SurfaceTexture
		try {
			this.surfaceTexture.updateTexImage();
			this.surfaceTexture.getTransformMatrix(this.matrix);

			final long timestamp = this.surfaceTexture.getTimestamp();
			if (null != this.currentSample) {
				final long pts = this.currentSample.pts - this.startTimeUs;
				// The frame time is compared with the value given to releaseSample: pts 1,500,000
				// with start 500,000 gives 1,000,000 us, i.e. 1,000,000,000 ns. A mismatch is only
				// logged.
				if (TimeUnit.MICROSECONDS.toNanos(pts) != timestamp) {
					Logger.fw(TAG, "Node(%d, %s): timestamp mismatch: %dus vs %dns"
							, host.getID(), host.getName()
							, pts, timestamp
					);
				}
			}
		} catch (Throwable e) {
			// A failure is reported to the host with code 513 and the next sample is still
			// prepared.
			this.host.sendError(e, 513);
		}

		// pre-fetch the next frame
		this.doPrepareNext();
		return true;
	}

	/**
	 * Runs on the command queue thread, as onFrameAvailable ensures; marks the frame ready and
	 * asks the renderer to call acquireNextImage.
	 */
	private void doFrameAvailable() {
		this.pendingSampleReady = true;
		this.sourcePortLink.onSampleAvailable(this);
	}

	/**
	 * Releases the next queued sample to the decoder surface for rendering.
	 */
	private void doPrepareNext() {
		final MediaSample<?> sample;
		synchronized (this) {
			sample = this.sampleQueue.poll();
		}

		if (null == sample) {
			Logger.fv(TAG, "Node(%d, %s): no next sample", host.getID(), host.getName());
			return;
		}

		Logger.fv(TAG, "Host(%d, %s): queue sample to SurfaceTexture: pts=%d"
				, host.getID(), host.getName()
				, sample.pts
		);

		// Only one sample is out at a time: doProgress calls this only with nothing pending, and
		// acquireNextImage only after clearing the pending slot.
		this.pendingSample = sample;

		final long pts = sample.pts - this.startTimeUs;
		final long nanos = TimeUnit.MICROSECONDS.toNanos(pts);
		this.sinkPortLink.releaseSample(sample.id, nanos);
	}

	private void onInputSurfaceCreated(Surface surface) {
		this.inputSurface = surface;
		// Port 0 is reported configured only once the surface exists, so getInputSurface returns
		// null before that.
		this.host.onSinkPortConfigured(0);
	}

	@Override
	protected void doProgress(int arg0, int arg1, Object arg2) {
		// Woken by doStart and by writeSample when the queue goes from empty to non-empty; does
		// nothing while a sample is still pending.
		if (null == this.pendingSample) {
			this.doPrepareNext();
		}
	}

	@Override
	protected void doRealize() {
		final int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		this.texture = tex[0];

		this.surfaceTexture = new SurfaceTexture(this.texture);
		// From API 21 the listener runs on the command queue handler; before that onFrameAvailable
		// reposts itself there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Handler h = this.commandQueue.getHandler();
			this.surfaceTexture.setOnFrameAvailableListener(this, h);
		} else {
			this.surfaceTexture.setOnFrameAvailableListener(this);
		}
		final Surface surface = new Surface(this.surfaceTexture);

		// The surface is published through a host callback rather than stored directly here.
		this.host.postCallback(() -> this.onInputSurfaceCreated(surface));
	}

	@Override
	protected void doSinkPortLinkEndOfStream(int portIndex) {
		this.status |= STATUS_BIT_EOS;
		this.doCheckedNotifyEndOfStream();
	}

	@Override
	protected void doStart() {
		this.requestProgress();
	}

	@Override
	protected void doStop() {
	}

	@Override
	protected void doUnrealize() {
		if (null != this.inputSurface) {
			this.inputSurface.release();
			this.inputSurface = null;
		}
		this.surfaceTexture.release();
		GLES20.glDeleteTextures(1, new int[]{ this.texture }, 0);
	}

	public Surface getInputSurface() {
		return this.inputSurface;
	}

	@Override
	public TypedWriterPort getSinkPort(int portIndex) {
		if (0 == portIndex) {
			return this;
		}
		return null;
	}

	@Override
	public SurfaceTextureSourcePort getSourcePort(int portIndex) {
		if (0 == portIndex) {
			return this;
		}
		return null;
	}

	@Override
	public int getTexture() {
		this.ensureCommandQueueThread();
		return this.texture;
	}

	@Override
	public long getTimestamp() {
		this.ensureCommandQueueThread();
		// Long.MAX_VALUE until the first frame is latched; the value is the sample's pts without
		// the startTimeUs shift.
		return null == this.currentSample ? Long.MAX_VALUE : this.currentSample.pts;
	}

	@Override
	public float[] getTransformMatrix() {
		this.ensureCommandQueueThread();
		return this.matrix;
	}

	@Override
	protected int onBeforeStart() {
		if (null == this.sinkPortLink || null == this.sourcePortLink) {
			Logger.fw(TAG, "Node(%d, %s): source or sink not connected", host.getID(), host.getName());
			return -1;
		}
		return 0;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		Logger.fv(TAG, "Node(%d, %s): onFrameAvailable", host.getID(), host.getName());
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			this.doFrameAvailable();
		} else {
			final Handler h = this.commandQueue.getHandler();
			if (!ThreadCompat.isCurrentThread(h)) {
				h.post(() -> this.doFrameAvailable());
			} else {
				this.doFrameAvailable();
			}
		}
	}

	@Override
	public void setSinkPortLink(int portIndex, ProducerPort sourcePort) {
		if (portIndex != 0) {
			throw new IndexOutOfBoundsException();
		}

		this.setSinkPortLink((IndexedSampleSourcePort)sourcePort);
	}

	public void setSinkPortLink(IndexedSampleSourcePort sourcePort) {
		this.sinkPortLink = sourcePort;
	}

	@Override
	public void setSourcePortLink(int portIndex, ConsumerPort port) {
		if (portIndex != 0) {
			throw new IndexOutOfBoundsException();
		}

		this.setSourcePortLink((SimplePullPort)port);
	}

	public void setSourcePortLink(SimplePullPort sourcePort) {
		this.sourcePortLink = sourcePort;
	}

	public void setStartTime(long startTimeUs) {
		this.startTimeUs = startTimeUs;
	}

	public void setTimeEditor(SeekingTimeEditor editor) {
		this.timeEditor = editor;
	}

	/**
	 * writer end
	 */
	@Override
	public boolean writeSample(MediaSample<ByteBuffer> input) {
		final long pts = input.pts;

		if (null != this.timeEditor) {
			// A nonzero answer from the editor drops the sample: it goes back to the decoder
			// unshown and true is returned so the writer keeps going.
			if (0 != this.timeEditor.feedSample(pts, input.flags)) {
				this.sinkPortLink.releaseSample(input.id, Long.MAX_VALUE);
				return true;
			}
			// Queued samples carry the editor's composition time as pts.
			input.pts = this.timeEditor.getCompositionTime(pts);
		}

		final boolean wakeUp;
		synchronized (this) {
			// Progress is requested only when the queue was empty; otherwise the next
			// acquireNextImage releases the following sample.
			wakeUp = this.sampleQueue.isEmpty();
			this.sampleQueue.addLast(input);
		}

		Logger.fv(TAG, "Node(%d, %s): queue frame %d wakeUp=%b"
				, this.host.getID(), this.host.getName()
				, input.pts
				, wakeUp
		);

		if (wakeUp) {
			this.requestProgress();
		}

		// Always true, since this queue has no size limit.
		return true;
	}
}
