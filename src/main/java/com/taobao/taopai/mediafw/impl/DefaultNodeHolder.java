/*
 * Wraps one node of a DefaultMediaPipeline, tracks its current and target MediaNode.State, and
 * drives transitions through the abstract doRealize, doStart, doStop and doUnrealize hooks. For
 * each hook, 0 means done, 1 means in progress and any other value means an error. setTargetState
 * keeps stepping until a step returns the state it was given; an in-progress hook leaves an
 * intermediate state, and a later onStateChanged call records where the node ends up. Node
 * messages, progress and source-port end of stream are posted through the pipeline and come back
 * in handleMessage. End of stream travels along the neighbor links, whose status bits mark it
 * received and sent, so each sink port is told once and only while its node is executing.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.TixelSupplier;
import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

abstract class DefaultNodeHolder<N> extends MediaNodeHost implements Handler.Callback, TixelSupplier<N> {
    /**
     * These bits are kept both in each link's status and in this holder's own status: received
     * marks an EOS that has arrived, and sent marks one handed to the sink node.
     */
    static final int STATUS_BIT_EOS_RECEIVED = 1;
    static final int STATUS_BIT_EOS_SENT = 2;

    private static final String TAG = "MediaFW";
    /**
     * Built once in the constructor as name, "#" and id; a null name gives "null#3" for id 3
     * through string concatenation, unlike getName.
     */
    private final String longName;

    /**
     * Codes passed to the pipeline's postMessage and switched on in handleMessage.
     */
    private static final int WHAT_NODE_MESSAGE = 0;
    private static final int WHAT_PROGRESS = 1;
    private static final int WHAT_SOURCE_PORT_EOS = 2;

    final int id;
    final String name;
    private final DefaultMediaPipeline pipeline;
    /**
     * Set through setNode and returned as is by get; null until set.
     */
    private N node;
    // @see STATUS_BIT_*
    private int status;

    /**
     * state is what the node has reached; targetState is what the last setTargetState asked for,
     * and performTransition steps toward it.
     */
    private MediaNode.State state = MediaNode.State.LOADED;
    private MediaNode.State targetState = MediaNode.State.LOADED;

    /**
     * Every link touching this holder, whether it is the source end or the sink end; neighbor
     * checks, port lookup and EOS delivery all scan this list.
     */
    final ArrayList<DefaultMediaNodeLink> neighborList = new ArrayList<>();

    public DefaultNodeHolder(DefaultMediaPipeline pipeline, int id, String name) {
        this.pipeline = pipeline;
        this.id = id;
        this.name = name;
        this.longName = name + "#" + id;
    }

    /**
     * Marks the EOS sent and tells the node only if it is executing; otherwise the link keeps just
     * the received bit, and onNodeStart delivers it once the node starts.
     */
    private void dispatchSinkPortLinkEndOfStream(DefaultMediaNodeLink link) {
        if (this.isStarted()) {
            link.setStatusBit(STATUS_BIT_EOS_SENT);
            this.onSinkPortLinkEndOfStream(link.sinkIndex);
        }
    }

    /**
     * Returns the first neighbor that is LOADED or moving between LOADED and IDLE; while one
     * exists, performStart stays IDLE. Returns null when none blocks, including when the list is
     * empty.
     */
    private DefaultNodeHolder<?> findBlockingNeighborBeforeStart() {
        for (DefaultMediaNodeLink link : this.neighborList) {
            DefaultNodeHolder<?> neighbor = link.getNeighbor(this);
            switch (neighbor.state) {
                case LOADED:
                case LOADED_TO_IDLE:
                case IDLE_TO_LOADED:
                    return neighbor;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Returns the first neighbor that is EXECUTING or moving to or from it; while one exists,
     * performUnrealize stays IDLE. Returns null when none does, including when the list is empty.
     */
    private DefaultNodeHolder<?> findBlockingNeighborBeforeUnrealize() {
        for (DefaultMediaNodeLink link : this.neighborList) {
            DefaultNodeHolder<?> neighbor = link.getNeighbor(this);
            switch (neighbor.state) {
                case EXECUTING:
                case IDLE_TO_EXECUTING:
                case EXECUTING_TO_IDLE:
                    return neighbor;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Finds the link whose source end is this holder on the given port; null when that port has no
     * link, in which case onSourcePortEndOfStream reports to the pipeline instead.
     */
    private DefaultMediaNodeLink findSourcePortLink(int sourceIndex) {
        for (DefaultMediaNodeLink link : this.neighborList) {
            if (link.isSource(this) && sourceIndex == link.sourceIndex) {
                return link;
            }
        }
        return null;
    }

    /**
     * Tests this holder's own status bits, not a link's; true when any bit of mask is set.
     */
    private boolean hasStatusBit(int mask) {
        return 0 < (mask & this.status);
    }

    /**
     * Delivers each EOS that reached one of this node's sink links before it was executing and has
     * not been sent yet. Each one is marked sent first, so a second call does not repeat it.
     * Reached both from a synchronous start in performStart and from onStateChanged.
     */
    private void onNodeStart() {
        for (DefaultMediaNodeLink link : this.neighborList) {
            if (link.isSink(this) && link.hasStatusBit(STATUS_BIT_EOS_RECEIVED) && !link.hasStatusBit(STATUS_BIT_EOS_SENT)) {
                Logger.formatInfo(TAG, "Node(%d, %s): sending pending EOS to port %d", this.getID(), this.getName(), link.sinkIndex);
                link.setStatusBit(STATUS_BIT_EOS_SENT);
                this.onSinkPortLinkEndOfStream(link.sinkIndex);
            }
        }
    }

    /**
     * A repeated EOS on the same port is dropped by the received bit. With a link, the EOS goes to
     * the sink holder at the other end. With no link, the holder's own received bit is set and the
     * pipeline is told, so an unlinked EOS reaches the pipeline once per holder, whichever port
     * reported it.
     */
    private void onSourcePortEndOfStream(int sourceIndex) {
        DefaultMediaNodeLink link = this.findSourcePortLink(sourceIndex);
        if (null != link) {
            if (link.hasStatusBit(STATUS_BIT_EOS_RECEIVED)) {
                // already received
            } else {
                link.setStatusBit(STATUS_BIT_EOS_RECEIVED);
                DefaultNodeHolder<?> sink = link.sink;
                Logger.formatDebug(TAG, "Node(%d, %s) Port %d: EOS -> Node(%d, %s) Port %d", this.getID(), this.getName(), sourceIndex, sink.getID(), sink.getName(), link.sinkIndex);
                sink.dispatchSinkPortLinkEndOfStream(link);
            }
        } else {
            if (this.hasStatusBit(STATUS_BIT_EOS_RECEIVED)) {
                // already received
            } else {
                this.setStatusBit(STATUS_BIT_EOS_RECEIVED);
                Logger.formatDebug(TAG, "Node(%d, %s): EOS", this.getID(), this.getName());
                this.pipeline.onSourcePortEndOfStream(this, sourceIndex);
            }
        }
    }

    /**
     * A result of 1 gives LOADED_TO_IDLE, which the step switch has no case for, so the loop stops
     * there; 0 gives IDLE; anything else is logged and returns LOADED, which also ends the loop.
     */
    private MediaNode.State performRealize() {
        final int ret = this.doRealize();
        switch (ret) {
            case 1:
                Logger.formatDebug(TAG, "Node(%d, %s) realize: in progress %d", this.getID(), this.getName(), ret);
                return MediaNode.State.LOADED_TO_IDLE;
            case 0:
                return MediaNode.State.IDLE;
            default:
                Logger.formatError(TAG, "Node(%d, %s) realize: error %d", this.getID(), this.getName(), ret);
                return MediaNode.State.LOADED;
        }
    }

    /**
     * The neighbor check runs first. When a neighbor blocks, returning IDLE equals the current
     * state, which ends the transition loop without calling doStart. On a synchronous start,
     * pending EOS is flushed before EXECUTING is returned.
     */
    private MediaNode.State performStart() {
        {
            final DefaultNodeHolder<?> neighbor = this.findBlockingNeighborBeforeStart();
            if (null != neighbor) {
                Logger.formatDebug(TAG, "Node(%d, %s) start: blocked by Node(%d, %s) state=%s", this.id, this.name, neighbor.id, neighbor.name, neighbor.state);
                return MediaNode.State.IDLE;
            }
        }

        final int ret = this.doStart();
        switch (ret) {
            case 1:
                // start in progress, circle back when it's done
                Logger.formatDebug(TAG, "Node(%d, %s) start: in progress %d", this.getID(), this.getName(), ret);
                return MediaNode.State.IDLE_TO_EXECUTING;
            case 0:
                this.onNodeStart();
                return MediaNode.State.EXECUTING;
            default:
                Logger.formatError(TAG, "Node(%d, %s) start: error %d", this.getID(), this.getName(), ret);
                return MediaNode.State.IDLE;
        }
    }

    /**
     * A result of 1 leaves EXECUTING_TO_IDLE. Both success and error return IDLE, so with a LOADED
     * target the next step goes on to performUnrealize.
     */
    private MediaNode.State performStop() throws InterruptedException, ExecutionException {
        final int ret = this.doStop();
        switch (ret) {
            case 1:
                // stop in progress
                Logger.formatDebug(TAG, "Node(%d, %s) stop: in progress %d", this.getID(), this.getName(), ret);
                return MediaNode.State.EXECUTING_TO_IDLE;
            case 0:
                return MediaNode.State.IDLE;
            default:
                Logger.formatError(TAG, "Node(%d, %s) stop: error %d", this.getID(), this.getName(), ret);
                return MediaNode.State.IDLE;
        }
    }

    /**
     * Steps until a step returns its own input. Example: LOADED toward EXECUTING, with hooks
     * returning 0, goes LOADED, IDLE, EXECUTING, and the third step returns EXECUTING unchanged.
     * If a neighbor blocks the start, the second step returns IDLE and the loop stops there.
     */
    private MediaNode.State performTransition() throws InterruptedException, ExecutionException {
        MediaNode.State currentState = this.state;
        for (MediaNode.State nextState; currentState != (nextState = this.performTransitionStep(currentState, this.targetState)); ) {
            currentState = nextState;
        }
        return currentState;
    }

    /**
     * Only the three stable states have cases; a transitional state falls through and is returned
     * unchanged, which halts performTransition. A stable state asked to reach a transitional
     * target throws IllegalArgumentException. EXECUTING to LOADED passes through IDLE: stop first,
     * then unrealize on the next step.
     */
    private MediaNode.State performTransitionStep(MediaNode.State current, MediaNode.State target) throws InterruptedException, ExecutionException {
        switch (current) {
            case EXECUTING:
                switch (target) {
                    case EXECUTING:
                        break;
                    case LOADED:
                    case IDLE:
                        current = this.performStop();
                        break;
                    default:
                        throw new IllegalArgumentException("invalid target state: " + target);
                }
                break;
            case IDLE:
                switch (target) {
                    case IDLE:
                        break;
                    case EXECUTING:
                        current = this.performStart();
                        break;
                    case LOADED:
                        current = this.performUnrealize();
                        break;
                    default:
                        throw new IllegalArgumentException("invalid target state: " + target);
                }
                break;
            case LOADED:
                switch (target) {
                    case LOADED:
                        break;
                    case EXECUTING:
                    case IDLE:
                        current = this.performRealize();
                        break;
                    default:
                        throw new IllegalArgumentException("invalid target state: " + target);
                }
                break;
        }
        return current;
    }

    /**
     * With an executing or switching neighbor, the node stays IDLE without calling doUnrealize. A
     * result of 1 gives IDLE_TO_LOADED; 0 and errors both give LOADED.
     */
    private MediaNode.State performUnrealize() {
        {
            final DefaultNodeHolder<?> neighbor = this.findBlockingNeighborBeforeUnrealize();
            if (null != neighbor) {
                Logger.formatDebug(TAG, "Node(%d, %s) unrealize: blocked by Node(%d, %s) state=%s", this.id, this.name, neighbor.id, neighbor.name, neighbor.state);
                return MediaNode.State.IDLE;
            }
        }

        final int ret = this.doUnrealize();
        switch (ret) {
            case 1:
                // unrealize in progress
                Logger.formatDebug(TAG, "Node(%d, %s) unrealize: in progress %d", this.getID(), this.getName(), ret);
                return MediaNode.State.IDLE_TO_LOADED;
            case 0:
                return MediaNode.State.LOADED;
            default:
                Logger.formatError(TAG, "Node(%d, %s) unrealize: error %d", this.getID(), this.getName(), ret);
                return MediaNode.State.LOADED;
        }
    }

    private void setStatusBit(int mask) {
        this.status |= mask;
    }

    public void addLink(DefaultMediaNodeLink link) {
        this.neighborList.add(link);
    }

    abstract int doRealize();

    abstract int doStart();

    abstract int doStop() throws InterruptedException, ExecutionException;

    abstract int doUnrealize();

    @Override
    public void threadGuard() {
        ThreadCompat.threadGuard(this.pipeline.getPipelineThread());
    }

    @Override
    public final N get() {
        return this.node;
    }

    @Override
    public int getID() {
        return this.id;
    }

    @Override
    public String getLongName() {
        return this.longName;
    }

    @Override
    public String getName() {
        // Returns "?" instead of null.
        final String name = this.name;
        return null != name ? name : "?";
    }

    MediaNode.State getState() {
        return this.state;
    }

    /**
     * Handles messages posted by postMessage, sendProgress and notifySourcePortEndOfStream;
     * unknown codes are ignored. Progress arrives as float bits in arg1: for example, 0.5f is sent
     * as 0x3F000000 and restored by intBitsToFloat.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_NODE_MESSAGE:
                this.onNodeMessage(msg.arg1, msg.arg2);
                break;
            case WHAT_PROGRESS:
                this.pipeline.onProgress(this, Float.intBitsToFloat(msg.arg1));
                break;
            case WHAT_SOURCE_PORT_EOS:
                this.onSourcePortEndOfStream(msg.arg1);
                break;
        }
        return false;
    }

    boolean isLoaded() {
        return MediaNode.State.LOADED == this.state;
    }

    boolean isMutable() {
        return MediaNode.State.LOADED == this.state;
    }

    /**
     * True when no link has this holder at its sink end, so a holder with no links at all counts
     * as a source.
     */
    boolean isSourceNode() {
        for (DefaultMediaNodeLink link : this.neighborList) {
            if (link.isSink(this)) {
                return false;
            }
        }
        return true;
    }

    boolean isStarted() {
        return MediaNode.State.EXECUTING == this.state;
    }

    @Override
    public void notifySourcePortEndOfStream(int sourceIndex) {
        // EOS is not handled inline: the index is posted as arg1 with this holder as the target,
        // and onSourcePortEndOfStream runs later from handleMessage.
        this.pipeline.postMessage(WHAT_SOURCE_PORT_EOS, sourceIndex, 0, this);
    }

    abstract void onNodeMessage(int arg1, int arg2);

    @Override
    public void onSinkPortConfigured(int sinkIndex) {
        this.pipeline.onSinkPortConfigured(this, sinkIndex);
    }

    abstract void onSinkPortLinkEndOfStream(int sinkIndex);

    @Override
    public void onSourcePortConfigured(int sourceIndex) {
        this.pipeline.onSourcePortConfigured(this, sourceIndex);
    }

    @Override
    public void onStateChanged(MediaNode.State state) {
        // Called with the state an in-progress transition ended in. A repeat of the current state
        // is ignored, so the pipeline is not notified twice. Reaching EXECUTING flushes any EOS
        // that arrived while starting. It does not resume stepping toward targetState.
        if (this.state == state) {
            return;
        }

        this.state = state;
        Logger.formatDebug(TAG, "Node(%d, %s) StateChanged %s", this.getID(), this.getName(), state);
        this.pipeline.onNodeStateChanged(this);

        if (this.isStarted()) {
            this.onNodeStart();
        }
    }

    @Override
    public void postCallback(Runnable callback) {
        this.pipeline.postCallback(callback, this);
    }

    @Override
    public void postMessage(int what, int value) {
        // The node's own what and value ride in arg1 and arg2 under WHAT_NODE_MESSAGE and come
        // back through onNodeMessage.
        this.pipeline.postMessage(WHAT_NODE_MESSAGE, what, value, this);
    }

    abstract void release();

    abstract int sendCommand(int command, int arg1, int arg2);

    abstract void sendEndOfStream();

    @Override
    public void sendError(final Throwable error, final int errorCode) {
        // The error reaches the pipeline through a posted callback, not within this call.
        this.pipeline.postCallback(() -> pipeline.onError(this, error, errorCode), this);
    }

    @Override
    public void sendProgress(float value) {
        // Packs the float into int bits so it fits a message argument; handleMessage reverses
        // this.
        this.pipeline.postMessage(WHAT_PROGRESS, Float.floatToIntBits(value), 0, this);
    }

    void setNode(N node) {
        this.node = node;
    }

    /**
     * @return true if the state is changed
     */
    public boolean setTargetState(MediaNode.State state) throws InterruptedException, ExecutionException {
        // Runs the whole transition synchronously and stores where it stopped; true also when the
        // node only reached a transitional state such as LOADED_TO_IDLE.
        this.targetState = state;
        MediaNode.State currentState = this.state;
        this.state = this.performTransition();
        return currentState != this.state;
    }
}
