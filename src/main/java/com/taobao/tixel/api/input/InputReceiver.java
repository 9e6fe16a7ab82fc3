package com.taobao.tixel.api.input;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * startReceiving and stopReceiving take the same consumer. Stopping is asynchronous, so wait on
 * the returned future before reusing or releasing that consumer.
 */
public interface InputReceiver {

    /*
     * is this input enabled?
     * */
    boolean isEnableInput();


    /**
     * Start feeding data into the consumer
     *
     * @param consumer the consumer to feed
     * @see #stopReceiving
     */
    void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer);

    /**
     * Stop feeding data into the consumer
     *
     * @param consumer the consumer being fed
     * @return a future that completes when the stop is completed
     * @see #startReceiving
     */
    Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> consumer);

}
