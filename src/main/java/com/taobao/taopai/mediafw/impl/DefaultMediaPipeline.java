/*
 * Keeps a graph of media nodes, their links and one target state, all touched on a single looper:
 * the public calls go through runOnPipeline, which runs at once on that looper and posts
 * otherwise. The graph client adds and links nodes in mutate on the first start after construction
 * or a reset. advance then asks every holder to move toward the target until a pass changes
 * nothing, and tells the client once all nodes sit at the target. Node callbacks re-post advance
 * so a node blocked by a neighbor tries again after that neighbor moves; close drops to loaded,
 * releases the nodes, then runs the closed callback.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.function.TixelSupplier;
import com.taobao.tixel.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs a graph of media nodes on one looper. The graph is built by the graph client when the
 * pipeline first starts; start brings every node to executing (a node waits for its neighbors to
 * be realized), stop brings them all back to loaded. The client hears of errors, progress, nodes
 * that reach their end and each finished state change.
 */
public class DefaultMediaPipeline implements MediaPipeline, MediaGraph {
    private static final String TAG = "MediaPipeline";

    private final Handler handler;
    private final ArrayList<DefaultNodeHolder<?>> nodes = new ArrayList<>();
    private final ArrayList<DefaultMediaNodeLink> links = new ArrayList<>();
    private MediaPipelineClient client;
    private MediaGraphClient graphClient;
    private Runnable onClosedCallback;
    /**
     * Only start, stop and close change this; each advance pass compares every holder's state
     * against it.
     */
    private MediaNode.State targetState = MediaNode.State.LOADED;
    /**
     * Set before mutate runs, so mutate runs at most once until releaseNodes clears the flag.
     */
    private boolean graphBuilt;
    private boolean closed;

    public DefaultMediaPipeline(Looper looper) {
        this.handler = new Handler(looper);
    }

    public void setClient(MediaPipelineClient client) {
        this.client = client;
    }

    public void setGraphClient(MediaGraphClient graphClient) {
        this.graphClient = graphClient;
    }

    /**
     * Run once the pipeline has closed and released its nodes.
     */
    public void setOnClosedCallback(Runnable callback) {
        this.onClosedCallback = callback;
    }

    Looper getPipelineThread() {
        return handler.getLooper();
    }

    // MediaGraph

    @Override
    public <N extends MediaNode> TixelSupplier<N> addNode(int id, String name, MediaNodeFactory<N> factory) throws IOException {
        // The host exists before the node so the factory can give it to the node; setNode then
        // links it back. If the factory throws, nothing is added.
        DefaultMediaNodeHost<N> holder = new DefaultMediaNodeHost<>(this, id, name);
        N node = factory.newMediaNode(holder);
        holder.setNode(node);
        nodes.add(holder);
        return holder;
    }

    @Override
    public void connect(TixelSupplier<?> upstreamSupplier, int upstreamPort, TixelSupplier<?> downstreamSupplier, int downstreamPort) {
        DefaultNodeHolder<?> source = (DefaultNodeHolder<?>) upstreamSupplier;
        DefaultNodeHolder<?> sink = (DefaultNodeHolder<?>) downstreamSupplier;
        MediaNode sourceNode = (MediaNode) source.get();
        MediaNode sinkNode = (MediaNode) sink.get();
        // Ports are wired both ways: the source gets the sink's consumer port and the sink gets
        // the source's producer port. The link record goes to both holders and to the pipeline's
        // list, which isSourceConnected searches.
        sourceNode.setSourcePortLink(upstreamPort, sinkNode.getSinkPort(downstreamPort));
        sinkNode.setSinkPortLink(downstreamPort, sourceNode.getSourcePort(upstreamPort));
        DefaultMediaNodeLink link = new DefaultMediaNodeLink(source, upstreamPort, sink, downstreamPort);
        links.add(link);
        source.addLink(link);
        sink.addLink(link);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <N extends MediaNode> TixelSupplier<N> findNode(int id) {
        // Linear search; the first holder with the id wins, so a duplicate id hides later nodes.
        // null when none matches.
        for (DefaultNodeHolder<?> holder : nodes) {
            if (holder.id == id) {
                return (TixelSupplier<N>) holder;
            }
        }
        return null;
    }

    @Override
    public <N extends MediaNode> boolean isSourceConnected(TixelSupplier<N> supplier, int sourcePortIndex) {
        for (DefaultMediaNodeLink link : links) {
            // Matches by identity against the holder returned from addNode.
            if (link.source == supplier && link.sourceIndex == sourcePortIndex) {
                return true;
            }
        }
        return false;
    }

    // MediaPipeline

    @Override
    public int getNodeID(TixelSupplier<?> supplier) {
        return ((DefaultNodeHolder<?>) supplier).id;
    }

    /**
     * True when every node is back to loaded.
     */
    @Override
    public boolean isStopped() {
        // A pipeline with no nodes counts as stopped.
        for (DefaultNodeHolder<?> holder : nodes) {
            if (!holder.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int sendCommand(int nodeId, int what, int arg1, int arg2) {
        // Runs on the calling thread, not posted to the pipeline looper.
        TixelSupplier<MediaNode> holder = findNode(nodeId);
        if (holder == null) {
            return MediaNode.RESULT_NODE_NOT_FOUND;
        }
        return ((DefaultNodeHolder<?>) holder).sendCommand(what, arg1, arg2);
    }

    @Override
    public void start() {
        runOnPipeline(() -> {
            if (closed) {
                return;
            }
            // With no graph client nothing is built; the target is still set, and with no nodes
            // the client hears of the transition at once.
            if (!graphBuilt && graphClient != null) {
                graphBuilt = true;
                try {
                    // The pipeline is passed as both the graph and the pipeline. If mutate throws,
                    // the error is reported with no holder and code 0, and the target state is
                    // left as it was.
                    graphClient.mutate(this, this);
                } catch (Throwable e) {
                    onError(null, e, 0);
                    return;
                }
            }
            setTargetState(MediaNode.State.EXECUTING);
        });
    }

    @Override
    public void stop() {
        runOnPipeline(() -> setTargetState(MediaNode.State.LOADED));
    }

    /**
     * Drops the nodes of a stopped pipeline; the next start builds the graph again.
     */
    public void reset() {
        runOnPipeline(this::releaseNodes);
    }

    /**
     * Tells every source node that its input has ended.
     */
    public void sendEndOfStream() {
        runOnPipeline(() -> {
            for (DefaultNodeHolder<?> holder : nodes) {
                if (holder.isSourceNode()) {
                    holder.sendEndOfStream();
                }
            }
        });
    }

    @Override
    public void close() {
        runOnPipeline(() -> {
            if (closed) {
                return;
            }
            // Set first so a second close and any later start return early.
            closed = true;
            setTargetState(MediaNode.State.LOADED);
            // Nodes are released in this same run, without waiting for the advance passes their
            // state changes post.
            releaseNodes();
            Runnable callback = onClosedCallback;
            if (callback != null) {
                callback.run();
            }
        });
    }

    private void releaseNodes() {
        for (DefaultNodeHolder<?> holder : nodes) {
            holder.release();
        }
        nodes.clear();
        links.clear();
        // Lets the next start call mutate again to rebuild the graph.
        graphBuilt = false;
    }

    private void setTargetState(MediaNode.State state) {
        targetState = state;
        advance();
    }

    /**
     * Moves every node toward the target; nodes blocked by a neighbor move when it has.
     */
    private void advance() {
        // Repeats whole passes until none reports a change. Example: A waits for B to be realized;
        // pass 1 moves B, pass 2 moves A, pass 3 changes nothing and the loop ends. Each pass
        // walks a copy, so changes to the list while holders run don't disturb it.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (DefaultNodeHolder<?> holder : new ArrayList<>(nodes)) {
                try {
                    changed |= holder.setTargetState(targetState);
                } catch (Exception e) {
                    // The first exception is reported and ends advance, so the client gets no
                    // transition callback for this target.
                    onError(holder, e, 0);
                    return;
                }
            }
        }
        if (client != null && isAtTarget()) {
            client.onStateTransition(this);
        }
    }

    private boolean isAtTarget() {
        for (DefaultNodeHolder<?> holder : nodes) {
            if (holder.getState() != targetState) {
                return false;
            }
        }
        return true;
    }

    private void runOnPipeline(Runnable r) {
        if (Looper.myLooper() == handler.getLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    // called by the node holders, on the pipeline thread

    void postMessage(int what, int arg1, int arg2, DefaultNodeHolder<?> target) {
        // The handler has no callback of its own, so the message is built inside a posted runnable
        // and handed straight to the holder; it is recycled after, so the holder must not keep it.
        handler.post(() -> {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            target.handleMessage(msg);
            msg.recycle();
        });
    }

    void postCallback(Runnable callback, DefaultNodeHolder<?> target) {
        // The target holder is not used; the callback just runs on the pipeline looper.
        handler.post(callback);
    }

    void onProgress(DefaultNodeHolder<?> holder, float progress) {
        if (client != null) {
            client.onNodeProgress(this, holder, progress);
        }
    }

    void onSourcePortEndOfStream(DefaultNodeHolder<?> holder, int sourceIndex) {
        if (client != null) {
            // Completion is reported with code 0 whichever source port ended; the port index is
            // not passed on.
            client.onNodeComplete(this, holder, 0);
        }
    }

    // These come while a node changes state, so the next step is taken after it returns.

    void onSinkPortConfigured(DefaultNodeHolder<?> holder, int sinkIndex) {
        // Several posts before one runs each give a full advance, which ends after one pass when
        // nothing is left to move.
        handler.post(this::advance);
    }

    void onSourcePortConfigured(DefaultNodeHolder<?> holder, int sourceIndex) {
        handler.post(this::advance);
    }

    void onNodeStateChanged(DefaultNodeHolder<?> holder) {
        handler.post(this::advance);
    }

    void onError(DefaultNodeHolder<?> holder, Throwable error, int errorCode) {
        // holder is null when the error came from building the graph.
        Logger.formatError(TAG, error, "Node(%s): error %d", holder != null ? holder.getLongName() : "-", errorCode);
        if (client != null) {
            client.onError(this, new MediaPipelineException(errorCode, error));
        }
    }
}
