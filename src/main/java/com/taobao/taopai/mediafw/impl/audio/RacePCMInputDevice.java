/*
 * Buffers PCM chunks pushed through onVoice and hands them, one per consumeSample call, to a
 * consumer port, doing all queue work on its own handler thread. Incoming chunks are copied into
 * an array taken from mCacheQueue, or a new one, and appended to mPCMQueue; each read moves one
 * chunk into the receiver's buffer and returns its array to the cache. A read loop driven by
 * MSG_WHAT_READ repeats at once after a chunk is delivered and otherwise polls every 100 ms.
 * startReceiving installs the receiver and starts the loop; stopReceiving cancels reads, clears
 * both queues and drops the receiver.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.function.TixelBiConsumer;
import com.taobao.tixel.api.function.TixelTriConsumer;
import com.taobao.tixel.api.input.InputReceiver;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RacePCMInputDevice implements Handler.Callback, IVoiceListener, IAudioCaptureAction{
    private static final String TAG = "RacePCMInputDevice";
    private static final int MSG_WHAT_READ=1;
    /**
     * Started in the constructor; its looper runs every posted task and read message, so the
     * queues are touched from that one thread.
     */
    private HandlerThread mHandlerThread = new HandlerThread(TAG);
    private Handler mHandler;
    private Queue<byte[]> mPCMQueue;
    /**
     * Arrays already copied out to the receiver, kept for reuse by onVoice.
     */
    private Queue<byte[]> mCacheQueue;
    private MediaFormat mActiveFormat;

    /**
     * Written through setReceiver on the handler thread, which also reads it in doRead and
     * scheduleRead.
     */
    private TypedConsumerPort<ByteBuffer> receiver;

    public RacePCMInputDevice(){
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        mPCMQueue = new LinkedList<byte[]>();
        mCacheQueue = new LinkedList<byte[]>();
    }

    @Override
    public void close() {
        mHandlerThread.quitSafely();
    }

    @Override
    public void configure(int desiredDeviceId, @NonNull MediaFormat format) {
        mActiveFormat = format;
    }

    private void doSetReceiver(final TypedConsumerPort<ByteBuffer> receiver) {
        this.receiver = receiver;
    }

    /**
     * Returns the byte count the callback reported, or 0 without a receiver; scheduleRead uses it
     * to pick the next delay.
     */
    private int doRead() {
        if (null == receiver) {
            return 0;
        }

        return receiver.consumeSample(value -> {
            byte[] bytes = mPCMQueue.poll();
            if (bytes != null) {
                // The array can go back to the cache at once because put copies its bytes into the
                // buffer.
                mCacheQueue.offer(bytes);
                ((Buffer) value).clear();
                value.put(bytes);
                ((Buffer) value).position(0);
                return bytes.length;
            }
            return 0;
        });
    }

    @Nullable
    @Override
    public MediaFormat getActiveFormat() {
        return mActiveFormat;
    }

    @Override
    public InputReceiver getAudioSource() {
        return this;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case MSG_WHAT_READ:
                // For example a 4096-byte chunk makes the next read run immediately, while an
                // empty queue returns 0 and retries after 100 ms.
                scheduleRead(doRead());
                break;
        }
        return true;
    }

    @Override
    public boolean isConfigured() {
        return mActiveFormat != null;
    }

    @Override
    public boolean isEnableInput() {
        // This device has no permission or enable state of its own.
        return true;
    }

    @Override
    public void onVoice(final byte[] bytes, long timeStamp, boolean isEnd) {
        // Chunks arriving while no receiver is set are dropped rather than queued.
        if (null == receiver) {
            return;
        }

        // Posted in arrival order so chunks are queued in the order they came. The timestamp and
        // end flag are not used.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] realBytes = mCacheQueue.poll();
                if (realBytes == null) {
                    realBytes = new byte[bytes.length];
                }
                System.arraycopy(bytes, 0, realBytes, 0, bytes.length);
                mPCMQueue.add(realBytes);
            }
        });
    }

    @Override
    public void realize() {

    }

    /**
     * Returning here without posting ends the loop, which is how a null receiver from
     * stopReceiving stops it.
     */
    private void scheduleRead(int size) {
        if (null == receiver) {
            return;
        }
        if (size <= 0) {
            // Don't know when more data may come, so set an interval to monitor
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_READ,100);
        } else {
            mHandler.sendEmptyMessage(MSG_WHAT_READ);
        }
    }

    private Future<Void> setReceiver(final TypedConsumerPort<ByteBuffer> receiver) {
        // On the handler thread the receiver is set directly and null is returned; otherwise a
        // FutureTask is posted, and null is returned if the post is refused.
        if(ThreadCompat.isCurrentThread(mHandler)){
            doSetReceiver(receiver);
            return null;
        }else{
            FutureTask<Void> futureTask = new FutureTask<>(() -> {
                doSetReceiver(receiver);
                return null;
            });
            return mHandler.post(futureTask) ? futureTask : null;
        }
    }

    @Override
    public void setOnConfigureFailed(@Nullable TixelTriConsumer<MediaSource, MediaFormat, Throwable> callback) {
        // to implement
    }

    @Override
    public void setOnConfigured(@Nullable TixelBiConsumer<MediaSource, MediaFormat> listener) {
        // to implement
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        // to implement
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        setReceiver(receiver);
        // When called off the handler thread, the read message is queued after the posted receiver
        // update, so the first doRead already sees the receiver.
        mHandler.sendEmptyMessage(MSG_WHAT_READ);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver) {
        // Cancels pending reads; the clearing task and the receiver reset are posted after any
        // chunks already queued, and the returned future completes once the receiver is null.
        mHandler.removeMessages(MSG_WHAT_READ);
        mHandler.post(() -> {
            mPCMQueue.clear();
            mCacheQueue.clear();
        });
        return setReceiver(null);
    }

    @Override
    public void unrealize() {
        // not support now.
    }
}
