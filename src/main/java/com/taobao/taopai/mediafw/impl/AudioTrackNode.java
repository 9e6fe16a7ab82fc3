/*
 * Plays raw audio through a streaming AudioTrack by pulling samples from one linked producer on
 * the node's handler thread. Format, rate and initial play state are set before start;
 * onBeforeStart requires a format and a link, doRealize builds the track, and doStart either plays
 * and drains or pauses. Each onSampleAvailable or play command dispatches doInput, which loops
 * produceSample(this) so that the producer calls back into writeSample for every sample.
 * writeSample reports the sample time as progress and writes the bytes with a blocking ByteBuffer
 * write on API 21 and up, or by copying into a reused array before that.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.log.Logger;

import java.nio.ByteBuffer;

/**
 * Plays audio samples pulled from the linked producer through an {@link AudioTrack}.
 */
public class AudioTrackNode
	extends AbstractHandlerNode
	implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>>
{
	private static final String TAG = "AudioTrackNode";

	/**
	 * Created in doRealize and released and cleared in doUnrealize; doInput and
	 * onCommandSetPlaybackRate skip their work while it is null.
	 */
	private AudioTrack audioTrack;

	/**
	 * Producer that doInput drains; its produceSample calls back into writeSample on this node.
	 * Set through setSinkPortLink and required by onBeforeStart.
	 */
	private TypedProducerPort<MediaSample<ByteBuffer>> consumerLink;

	private MediaFormat audioFormat;
	/**
	 * Multiplier on the format's sample rate, applied once the track has been created.
	 */
	private float playbackRate = 1.0f;

	/**
	 * Gate for doInput; doStart sets it from playbackState and onCommandSetPlaybackState changes
	 * it later.
	 */
	private boolean playing;

	/**
	 * Initial state read only by doStart: 1 starts playing, any other value leaves the track
	 * paused.
	 */
	private int playbackState = 0;

	/**
	 * Scratch array reused by writeSample3 across calls; it grows only when a sample is larger
	 * than it.
	 */
	private byte[] audioBuffer;

	public AudioTrackNode(MediaNodeHost host, Looper looper) {
		super(host, looper);
	}

	/**
	 * Each produceSample returns what writeSample returned, so the loop continues while bytes are
	 * written and stops on zero or any negative code, such as the link's empty-queue or
	 * end-of-stream result. Samples left unread stay with the producer until the next dispatch.
	 */
	@Override
	protected void doInput(int arg0, int arg1, Object arg2) {
		if (null == audioTrack) {
			return;
		}
		if (!playing) {
			return;
		}

		// write as many samples as plausible
		while (0 < consumerLink.produceSample(this)) {
		}
	}

	@Override
	protected void doRealize() {
		final int sampleRate = MediaFormatUtils.getAudioSampleRate(this.audioFormat);
		int channelConfig = MediaFormatUtils.getAudioChannelMask(this.audioFormat);
		final int sampleFormat = MediaFormatUtils.getAudioSampleEncoding(this.audioFormat);

		// fall back to a mask derived from the channel count
		int channelCount = MediaFormatUtils.getAudioChannelCount(this.audioFormat);
		// A zero mask means the format gave none, so a mask is derived from the channel count
		// instead.
		if (0 == channelConfig) {
			channelConfig = MediaFormatUtils.getOutChannelMaskByCount(channelCount);
		}

		// The smallest buffer the platform accepts for this rate, mask and encoding is used as the
		// stream buffer size.
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig,
				sampleFormat);

		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				sampleRate,
				channelConfig,
				sampleFormat,
				minBufferSize,
				AudioTrack.MODE_STREAM);
		// Applies any rate set before realize; only now is the track non-null, so the rate command
		// takes effect.
		onCommandSetPlaybackRate(this.playbackRate);
	}

	@Override
	protected void doStart() {
		this.audioTrack.play();
		// The track is started and then paused again unless playbackState is 1; when playing,
		// anything already queued is pulled right away.
		this.playing = (1 == this.playbackState);

		if (this.playing) {
			this.doInput(0, 0, null);
		} else {
			this.audioTrack.pause();
		}
	}

	@Override
	protected void doStop() {
		this.audioTrack.stop();
	}

	@Override
	protected void doUnrealize() {
		if (null != this.audioTrack) {
			this.audioTrack.release();
			this.audioTrack = null;
		}
	}

	@Override
	public SimplePullPort getSinkPort(int portIndex) {
		if (0 == portIndex) {
			return this;
		}
		return null;
	}
	@Override
	protected int onBeforeStart() {
		// Start is refused with -1 until both a format and a producer link are set, since
		// doRealize reads the format and doInput pulls from the link.
		if (null == this.audioFormat) {
			Logger.fw(TAG, "Node(%d, %s): missing audio format", host.getID(), host.getName());
			return -1;
		}
		if (null == this.consumerLink) {
			return -1;
		}
		return 0;
	}

	@Override
	protected int onCommandSetPlaybackRate(float rate) {
		if (null != this.audioTrack) {
			final int sampleRate = MediaFormatUtils.getAudioSampleRate(this.audioFormat);
			// The rate becomes an output sample rate: 44100 Hz at rate 0.5 gives 22050 Hz. A
			// failure is only logged and 0 is still returned.
			final int targetRate = (int)(sampleRate * rate);
			final int rv = this.audioTrack.setPlaybackRate(targetRate);
			if (AudioTrack.SUCCESS != rv) {
				Logger.fe(TAG, "Node(%d, %s): setPlaybackRate: rate=%.3f rv=%d", this.host.getID(), this.host.getName(), rate, rv);
			}
		}
		return 0;
	}

	@Override
	protected int onCommandSetPlaybackState(int state) {
		// Only 1 (play) and 0 (pause) are accepted; any other value returns -4 and leaves playing
		// unchanged.
		switch (state) {
		case 1:
			this.playing = true;
			break;
		case 0:
			this.playing = false;
			break;
		default:
			return -4;
		}

		// Before realize only the flag changes, and doStart later overwrites it from
		// playbackState.
		if (null != this.audioTrack) {
			if (this.playing) {
				this.audioTrack.play();
				// content starts to flow
				this.sendOrDispatchInput(0, 0, null);
			} else {
				this.audioTrack.pause();
			}
		}

		return 0;
	}

	@Override
	public void onSampleAvailable(ProducerPort port) {
		// drain the producer on the handler thread
		this.sendOrDispatchInput(0, 0, null);
	}

	public void setAudioFormat(MediaFormat audioFormat) {
		this.audioFormat = audioFormat;
	}

	public void setPlaybackRate(float playbackRate) {
		this.playbackRate = playbackRate;
	}

	public void setPlaybackState(int state) {
		this.playbackState = state;
	}

	@Override
	public void setSinkPortLink(int portIndex, ProducerPort port) {
		if (0 != portIndex) {
			throw new IndexOutOfBoundsException();
		}
		this.consumerLink = (TypedProducerPort<MediaSample<ByteBuffer>>)port;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private int writeSample21(ByteBuffer byteBuffer) {
		// Waits until the whole remaining region is written; the result is the byte count or a
		// negative AudioTrack error code.
		return this.audioTrack.write(byteBuffer, byteBuffer.remaining(), AudioTrack.WRITE_BLOCKING);
	}

	private int writeSample3(ByteBuffer byteBuffer) {
		// copy into a heap array for the byte[] write API
		final int n = byteBuffer.remaining();
		if (null == this.audioBuffer || this.audioBuffer.length < n) {
			this.audioBuffer = new byte[n];
		}
		// Reading advances the buffer's position by n, consuming the sample data.
		byteBuffer.get(this.audioBuffer, 0, n);
		return this.audioTrack.write(this.audioBuffer, 0, n);
	}

	/**
	 * Reports the sample time as progress and writes the sample data to the AudioTrack.
	 */
	@Override
	public int writeSample(MediaSample<ByteBuffer> sample) {
		// pts is in microseconds, so a sample at 1,500,000 reports 1.5 seconds of progress before
		// its data is written.
		final float seconds = sample.pts / 1000000.0f;
		this.host.sendProgress(seconds);

		// API 21 adds the ByteBuffer write; older versions copy into a byte array first.
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			return writeSample21(sample.buffer);
		} else {
			return writeSample3(sample.buffer);
		}
	}
}
