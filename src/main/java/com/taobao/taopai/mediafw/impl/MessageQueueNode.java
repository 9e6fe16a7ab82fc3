package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * A node whose state changes and port events run as messages on one thread. realize, start, stop
 * and unrealize only post their message and answer "in progress"; the do* hooks then run on the
 * node's thread and the host is told the new state. Subclasses say where messages go.
 */
public abstract class MessageQueueNode extends AbstractMediaNode implements Handler.Callback {

    static final int WHAT_REALIZE = 1;
    static final int WHAT_START = 2;
    static final int WHAT_STOP = 3;
    static final int WHAT_PROGRESS = 4;
    static final int WHAT_UNREALIZE = 5;
    static final int WHAT_SINK_PORT_LINK_EOS = 6;
    static final int WHAT_INPUT = 7;
    static final int WHAT_OUTPUT = 8;
    static final int WHAT_SINK_PORT_PROGRESS = 9;
    static final int WHAT_SOURCE_PORT_PROGRESS = 10;

    public MessageQueueNode(MediaNodeHost host) {
        super(host);
    }

    abstract void postMessage(int what, int arg1, int arg2, Object obj);

    /**
     * Posts the message unless one with the same code is already queued.
     */
    abstract void postMessageIfNotQueue(int what);

    protected int onBeforeRealize() {
        return 0;
    }

    protected int onBeforeStart() {
        return 0;
    }

    protected void doRealize() {
    }

    protected void doStart() throws Exception {
    }

    protected void doStop() throws Exception {
    }

    protected void doUnrealize() {
    }

    protected void doProgress(int arg0, int arg1, Object arg2) {
    }

    protected void doSinkPortLinkEndOfStream(int index) {
    }

    protected void doInput(int arg0, int arg1, Object arg2) {
    }

    protected void doOutput(int arg0, int arg1, Object arg2) {
    }

    protected void doSinkPortProgress(int index) {
    }

    protected void doSourcePortProgress(int index) {
    }

    /**
     * Asks for one doProgress on the node's thread; requests made before it runs are merged.
     */
    protected final void requestProgress() {
        postMessageIfNotQueue(WHAT_PROGRESS);
    }

    /**
     * Asks for a progress pass carrying a value (for example a buffer to give back); unlike the
     * plain request, each call is queued.
     */
    protected final void requestProgress(int arg) {
        postMessage(WHAT_PROGRESS, arg, 0, null);
    }

    /**
     * Runs doSinkPortProgress(index) on the node's thread.
     */
    protected final void notifySinkPortProgress(int index) {
        postMessage(WHAT_SINK_PORT_PROGRESS, index, 0, null);
    }

    /**
     * Runs doSourcePortProgress(index) on the node's thread.
     */
    protected final void notifySourcePortProgress(int index) {
        postMessage(WHAT_SOURCE_PORT_PROGRESS, index, 0, null);
    }

    protected void sendOrDispatchInput(int arg0, int arg1, Object arg2) {
        postMessage(WHAT_INPUT, arg0, arg1, arg2);
    }

    protected void sendOrDispatchOutput(int arg0, int arg1, Object arg2) {
        postMessage(WHAT_OUTPUT, arg0, arg1, arg2);
    }

    @Override
    public int realize() {
        int ret = onBeforeRealize();
        if (ret < 0) {
            return ret;
        }
        postMessage(WHAT_REALIZE, 0, 0, null);
        return MediaNode.RESULT_IN_PROGRESS;
    }

    @Override
    public int start() {
        int ret = onBeforeStart();
        if (ret < 0) {
            return ret;
        }
        postMessage(WHAT_START, 0, 0, null);
        return MediaNode.RESULT_IN_PROGRESS;
    }

    @Override
    public int stop() {
        postMessage(WHAT_STOP, 0, 0, null);
        return MediaNode.RESULT_IN_PROGRESS;
    }

    @Override
    public int unrealize() {
        postMessage(WHAT_UNREALIZE, 0, 0, null);
        return MediaNode.RESULT_IN_PROGRESS;
    }

    @Override
    protected void onSinkPortLinkEndOfStream(int index) {
        postMessage(WHAT_SINK_PORT_LINK_EOS, index, 0, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_REALIZE:
                doRealize();
                host.onStateChanged(MediaNode.State.IDLE);
                break;
            case WHAT_START:
                try {
                    doStart();
                } catch (Exception e) {
                    host.sendError(e, 0);
                    break;
                }
                host.onStateChanged(MediaNode.State.EXECUTING);
                break;
            case WHAT_STOP:
                try {
                    doStop();
                } catch (Exception e) {
                    host.sendError(e, 0);
                }
                host.onStateChanged(MediaNode.State.IDLE);
                break;
            case WHAT_UNREALIZE:
                doUnrealize();
                host.onStateChanged(MediaNode.State.LOADED);
                break;
            case WHAT_PROGRESS:
                doProgress(msg.arg1, msg.arg2, msg.obj);
                break;
            case WHAT_SINK_PORT_LINK_EOS:
                doSinkPortLinkEndOfStream(msg.arg1);
                break;
            case WHAT_INPUT:
                doInput(msg.arg1, msg.arg2, msg.obj);
                break;
            case WHAT_OUTPUT:
                doOutput(msg.arg1, msg.arg2, msg.obj);
                break;
            case WHAT_SINK_PORT_PROGRESS:
                doSinkPortProgress(msg.arg1);
                break;
            case WHAT_SOURCE_PORT_PROGRESS:
                doSourcePortProgress(msg.arg1);
                break;
            default:
                return false;
        }
        return true;
    }
}
