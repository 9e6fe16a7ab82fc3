/*
 * Captures audio with AudioRecord on a private handler thread and feeds it to whichever receiver
 * is installed. Configure and realize record the request on the caller's side and turn it into a
 * create-session message for the capture thread. That thread opens and starts the recorder, then
 * keeps reading by posting read messages to itself. Success and failure are posted back to the
 * callback handler, which drops any result whose format is no longer the pending one. With no
 * receiver set, a NullReceiver drains the data so that reading continues.
 */
package com.taobao.taopai.media.android;

import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.impl.audio.IAudioCaptureAction;
import com.taobao.taopai.util.AudioUtil;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.function.TixelBiConsumer;
import com.taobao.tixel.api.function.TixelTriConsumer;
import com.taobao.tixel.api.input.InputReceiver;
import com.taobao.tixel.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DefaultAudioCaptureDevice implements Handler.Callback, IAudioCaptureAction
{
    private static final String TAG = "AudioCaptureDevice";

    // region constants
    private static final int WHAT_READ = 1;
    /**
     * These message codes are handled by handleMessage on the capture thread.
     */
    private static final int WHAT_CREATE_SESSION = 2;
    private static final int WHAT_RELEASE = 4;
    private static final int WHAT_UNREALIZE = 5;
    // endregion

    // region inner classes

    private static class NullReceiver implements TypedConsumerPort<ByteBuffer>
    {
        /**
         * This size is also the lower bound for the AudioRecord buffer in doCreateSession.
         */
        private static final int MIN_BUFFER_SIZE = 8 * 1024;

        private final ByteBuffer buffer;

        NullReceiver()
        {
            buffer = ByteBuffer.allocateDirect(MIN_BUFFER_SIZE);
        }

        @Override
        public int consumeSample(final TypedReader<ByteBuffer> reader)
        {
            ((Buffer) buffer).clear();
            // Each read starts from a cleared 8 KB buffer, and the data read into it is discarded.
            return reader.readSample(buffer);
        }
    }
    // endregion

    // region properties
    private final Handler handler;
    private final Handler callbackHandler;
    private final HandlerThread thread;

    /**
     * pendingFormat is what the caller last asked for and activeFormat is what a session last
     * reported as started; the device counts as configured only when both are the same object.
     */
    private MediaFormat pendingFormat;
    private MediaFormat activeFormat;
    private AudioRecord record;
    /**
     * The audio source is remembered so that realize can start a session for a format configured
     * while the device was unrealized.
     */
    private int pendingAudioSource;

    private boolean permissiongranted = true;
    private boolean realized = false;


    /**
     * The receiver is never null, because doSetReceiver swaps in a fresh NullReceiver for null.
     */
    private TypedConsumerPort<ByteBuffer> receiver = new NullReceiver();

    private TixelBiConsumer<MediaSource, MediaFormat> onConfigured;
    private TixelTriConsumer<MediaSource, MediaFormat, Throwable> onConfigureFailed;
    // endregion

    public DefaultAudioCaptureDevice(final Handler callbackHandler)
    {
        this.callbackHandler = callbackHandler;
        this.thread = new HandlerThread("AudioCapture");
        this.thread.start();
        // All AudioRecord work and receiver swaps run on this handler's thread, with the device
        // itself as the message callback.
        this.handler = new Handler(thread.getLooper(), this);
    }

    // region helper
    private void doConfigured(MediaFormat format)
    {
        // activeFormat is set even for an obsolete session, because that recorder is the one now
        // running.
        this.activeFormat = format;

        // This is an identity check: if a newer configure has replaced pendingFormat, the listener
        // is not told about the old format.
        if (format != this.pendingFormat) {
            Logger.w(TAG, "obsoleted configure success");
            return;
        }

        if (null != this.onConfigured) {
            this.onConfigured.accept(this, format);
        }
    }

    private void doCreateSession(final int audioSource, final MediaFormat mediaFormat)
    {
        // Any previous recorder is stopped and its queued reads are cancelled before a new one is
        // opened.
        doUnrealize();

        final int sampleRateInHz = MediaFormatUtils.getAudioSampleRate(mediaFormat);
        final int channelConfig = MediaFormatUtils.getAudioChannelMask(mediaFormat);
        final int audioFormat = MediaFormatUtils.getAudioSampleEncoding(mediaFormat);

        // A non-positive result means the parameters were rejected, so failure is reported without
        // creating a recorder.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        if (bufferSizeInBytes <= 0) {
            sendConfigureFailed(mediaFormat, null);
            return;
        }

        // For example, a minimum of 3,840 bytes is raised to 8,192.
        bufferSizeInBytes = Math.max(bufferSizeInBytes, NullReceiver.MIN_BUFFER_SIZE);
        final AudioRecord rec;
        try {
            rec = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        } catch (final Throwable exception) {
            Logger.e(TAG, "failed to initialize AudioRecord", exception);
            sendConfigureFailed(mediaFormat, exception);
            return;
        }

        // The constructor can return an uninitialized recorder instead of throwing, so the state
        // is checked and a failed recorder is released.
        if (AudioRecord.STATE_INITIALIZED != rec.getState()) {
            rec.release();
            sendConfigureFailed(mediaFormat, null);
            return;
        }

        rec.startRecording();

        this.record = rec;
        this.callbackHandler.post(() -> doConfigured(mediaFormat));
        scheduleRead();
    }

    private void doRead()
    {
        // Direct buffers use the ByteBuffer read; heap buffers are read into the backing array at
        // the buffer's current position.
        final int r = this.receiver.consumeSample((final ByteBuffer buffer) -> {
            if (buffer.isDirect()) {
                return this.record.read(buffer, buffer.remaining());
            }

            final int offset = buffer.arrayOffset() + buffer.position();
            final int size = buffer.remaining();
            return this.record.read(buffer.array(), offset, size);
        });

        // On zero or an error code, the read is retried after 100 ms instead of spinning;
        // otherwise the next read is queued at once.
        if (r <= 0) {
            Logger.e(TAG, "no audio data from AudioRecord");
            scheduleRead(100);
            return;
        }

        scheduleRead();
    }

    private void doRelease()
    {
        doUnrealize();
    }

    private void doSetReceiver(TypedConsumerPort<ByteBuffer> receiver)
    {
        this.receiver = (null == receiver) ? (new NullReceiver()) : receiver;
    }

    private void doUnrealize()
    {
        // Queued reads are removed first, so none of them runs against a released recorder.
        this.handler.removeMessages(WHAT_READ);

        if (null != this.record) {
            this.record.stop();
            this.record.release();
            this.record = null;
        }
    }

    private void scheduleRead()
    {
        this.handler.sendEmptyMessage(WHAT_READ);
    }

    private void scheduleRead(int delay)
    {
        this.handler.sendEmptyMessageDelayed(WHAT_READ, delay);
    }

    private void sendConfigureFailed(final MediaFormat format, final Throwable ex)
    {
        this.callbackHandler.post(() -> {
            // This is the same obsolescence check as in doConfigured. A current failure also
            // clears pendingFormat, so a later realize does not retry the failed format.
            if (format != this.pendingFormat) {
                Logger.w(TAG, "obsoleted configure failure");
                return;
            }

            this.pendingFormat = null;
            if (null != this.onConfigureFailed) {
                this.onConfigureFailed.accept(this, format, ex);
            }
        });
    }

    private Future<Void> setReceiver(TypedConsumerPort<ByteBuffer> receiver)
    {
        // On the capture thread the receiver is swapped directly and null is returned. Elsewhere
        // the swap is posted, and the returned future completes once it has run; null is returned
        // if the post fails.
        if (ThreadCompat.isCurrentThread(this.handler)) {
            doSetReceiver(receiver);
            return null;
        }

        final FutureTask<Void> task = new FutureTask<>(() -> {
            doSetReceiver(receiver);
            return null;
        });

        if (this.handler.post(task)) {
            return task;
        }

        return null;
    }
    // endregion

    // region IAudioCaptureAction
    @Override
    public void close()
    {
        // Release is queued before quitSafely, so it still runs before the thread exits.
        this.handler.obtainMessage(WHAT_RELEASE).sendToTarget();
        this.thread.quitSafely();
    }

    @Override
    public void configure(
            final int audioSource,
            final MediaFormat mediaFormat)
    {
        // A repeated configure with an equal format is ignored only once a session for that format
        // has started.
        if (this.isConfigured() && AudioUtil.isAudioFormatEqual(mediaFormat, pendingFormat)) {
            return;
        }

        this.pendingFormat = mediaFormat;
        this.pendingAudioSource = audioSource;
        // activeFormat is cleared so that isConfigured reports false until the new session starts.
        this.activeFormat = null;

        // While unrealized the request is only stored, and realize sends it later.
        if (!realized) {
            return;
        }

        this.handler.obtainMessage(WHAT_CREATE_SESSION, audioSource, 0, mediaFormat).sendToTarget();
    }

    @Override
    public MediaFormat getActiveFormat()
    {
        return this.activeFormat;
    }

    @Override
    public InputReceiver getAudioSource()
    {
        return this;
    }

    @Override
    public boolean isConfigured()
    {
        return (null != this.activeFormat) && (this.activeFormat == this.pendingFormat);
    }

    @Override
    public boolean isEnableInput()
    {
        return permissiongranted;
    }

    @Override
    public void realize()
    {
        if (this.realized) {
            return;
        }

        // Without permission the realized flag stays false, so realize can be called again once
        // permission is granted.
        if (!permissiongranted) {
            return;
        }

        this.realized = true;

        MediaFormat mediaFormat = this.pendingFormat;
        if (null != mediaFormat) {
            // arg1 carries the audio source stored by configure.
            this.handler.obtainMessage(WHAT_CREATE_SESSION, this.pendingAudioSource, 0, mediaFormat).sendToTarget();
        }
    }

    @Override
    public void setOnConfigureFailed(TixelTriConsumer<MediaSource,MediaFormat,Throwable> onConfigureFailed)
    {
        this.onConfigureFailed = onConfigureFailed;
    }

    @Override
    public void setOnConfigured(TixelBiConsumer<MediaSource,MediaFormat> onConfigured)
    {
        this.onConfigured = onConfigured;
    }


    @Override
    public void setPermissionGranted(boolean granted) {
        this.permissiongranted = granted;
    }

    // endregion

    @Override
    public void startReceiving(final TypedConsumerPort<ByteBuffer> receiver)
    {
        this.setReceiver(receiver);
    }

    @Override
    public Future<Void> stopReceiving(final TypedConsumerPort<ByteBuffer> receiver)
    {
        // The argument is ignored and the NullReceiver is reinstated. Once the future completes,
        // the capture thread will no longer hand data to the old receiver.
        return this.setReceiver(null);
    }

    @Override
    public void unrealize()
    {
        if (!realized) {
            return;
        }

        // The flag changes at once on the caller's thread, while the teardown happens later on the
        // capture thread.
        this.realized = false;
        this.handler.sendEmptyMessage(WHAT_UNREALIZE);
    }

    @Override
    public boolean handleMessage(final Message msg)
    {
        switch (msg.what) {
        case WHAT_RELEASE:
            doRelease();
            break;

        case WHAT_CREATE_SESSION:
            doCreateSession(msg.arg1, (MediaFormat) msg.obj);
            break;

        case WHAT_READ:
            doRead();
            break;

        case WHAT_UNREALIZE:
            doUnrealize();
            break;
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
