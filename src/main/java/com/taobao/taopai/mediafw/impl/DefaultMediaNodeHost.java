/*
 * Adapts a MediaNode to the pipeline's holder interface, forwarding lifecycle calls and command
 * and node messages straight to the wrapped node. End of stream is delivered as host message 1,
 * with the sink index for one input or -1 for the whole node. Exceptions from those messages and
 * IOException from close are logged with the node's id and name instead of being propagated.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.tixel.log.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

class DefaultMediaNodeHost<N extends MediaNode> extends DefaultNodeHolder<N> {
    private static final String TAG = "DefaultMediaNodeHost";

    public DefaultMediaNodeHost(DefaultMediaPipeline pipeline, int id, String name) {
        super(pipeline, id, name);
    }

    @Override
    protected int doRealize() {
        return get().realize();
    }

    @Override
    protected int doStart() {
        return get().start();
    }

    @Override
    protected int doStop() throws InterruptedException, ExecutionException {
        return get().stop();
    }

    @Override
    protected int doUnrealize() {
        return get().unrealize();
    }

    @Override
    void onNodeMessage(int msg, int code) {
        get().onNodeMessage(msg, code);
    }

    @Override
    void onSinkPortLinkEndOfStream(int sinkIndex) {
        try {
            // host message 1: port end of stream
            get().onHostMessage(1, sinkIndex);
        } catch (Exception e) {
            Logger.formatError(TAG, e, "Node(%d, %s) onSinkPortLinkEndOfStream", id, name);
        }
    }

    @Override
    void release() {
        try {
            get().close();
        } catch (IOException e) {
            Logger.formatError(TAG, e, "Node(%d, %s) close", id, name);
        }
    }

    @Override
    int sendCommand(int toNodeId, int commandCode, int commandValue) {
        return get().sendCommand(toNodeId, commandCode, commandValue);
    }

    @Override
    void sendEndOfStream() {
        // -1 addresses the node as a whole rather than one input.
        try {
            get().onHostMessage(1, -1);
        } catch (Exception e) {
            Logger.formatError(TAG, e, "Node(%d, %s) sendEndOfStream", id, name);
        }
    }
}
