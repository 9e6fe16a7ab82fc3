/*
 * Node in a directed graph of processing stages: process() runs a node on given frames, stamps the
 * result with a nanosecond timestamp and pushes that timestamp down through its children, each of
 * which gathers its parents' cached outputs and processes them. A node drops its cached output
 * once every child has consumed that timestamp, while a node without children keeps it.
 * releaseStale walks the same graph with a fresh timestamp to release each node once.
 */
package com.taobao.android.pipeline;

import com.taobao.tixel.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图像处理节点，可按父子关系连接成处理链。
 */
public abstract class ImageProcessor<INPUT extends Frame, OUTPUT extends Frame> {
    private final List<ImageProcessor> parents;
    private final List<ImageProcessor> mChildren;
    // 记录 children 的 timestamp 便于回收缓存
    private final Map<ImageProcessor, Long> childTimestamps;

    /**
     * Output of the last processing, stamped by outputTimestamp; cleared once every child has used
     * it, or on release.
     */
    private OUTPUT cachedOutput;
    private long outputTimestamp;
    /**
     * Last timestamp this node finished propagating or releasing, so each node is visited once per
     * timestamp.
     */
    private long syncedTimestamp;
    /**
     * A bypassed node never clears its cache when children sync; only the constructor sets this.
     */
    private boolean bypassed;
    protected boolean released;

    public ImageProcessor() {
        this(false);
    }

    public ImageProcessor(boolean bypassed) {
        this.bypassed = bypassed;
        this.parents = new ArrayList<>();
        this.mChildren = new ArrayList<>();
        this.childTimestamps = new HashMap<>();
    }

    /**
     * Subclass release() runs only on the first call.
     */
    private synchronized void releaseOnce() {
        if (!released) {
            release();
            cachedOutput = null;
            released = true;
        }
    }

    /**
     * Called by a child after it has processed this node's output; a call for any other timestamp
     * than the cached one is ignored.
     */
    private synchronized void markChildSynced(long timestamp, ImageProcessor child) {
        if (bypassed)
            return;
        OUTPUT output = cachedOutput;
        if (timestamp != outputTimestamp)
            return;
        childTimestamps.put(child, timestamp);

        // Clears the cache only when every child has recorded this timestamp: with children A and
        // B, A's call keeps the output for B, and B's call then drops it.
        boolean stale = true;
        for (ImageProcessor c : mChildren) {
            if (!Long.valueOf(timestamp).equals(childTimestamps.get(c))) {
                stale = false;
                break;
            }
        }
        if (stale) {
            // 清空 cachedOutput
            cachedOutput = null;
        }
    }

    private void addParent(ImageProcessor parent) {
        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }

    /**
     * Brings this node up to the timestamp: process if not yet done, tell the parents, then
     * recurse into the children.
     */
    private synchronized void propagate(ProcessConfig config, long timestamp) {
        if (timestamp == syncedTimestamp) {
            return;
        }

        if (timestamp != outputTimestamp) {
            // NOTE: 如果还有上一级的 parent 没有完成任务，则返回，因为
            // 最后一个完成处理的 parent 会递归调用，这里只要保证 getOutput() 返回非 null 即可
            List<INPUT> inputs = new ArrayList<>();
            for (ImageProcessor parent : parents) {
                INPUT frame = (INPUT) parent.getOutput();
                // NOTE: 如果还有上一级的 parent 没有完成任务，则返回
                // 最后一个完成处理的 parent 会递归调用，这里只要保证 getOutput() 返回非 null 即可
                if (frame == null) {
                    // NOTE: 遇到缺失的 parent，尝试穿透解决
                    parent.propagate(config, timestamp);
                    // Returning here leaves syncedTimestamp unchanged, so the later call coming
                    // down from that parent's recursion still processes this node.
                    return;
                }
                inputs.add(frame);
            }
            cachedOutput = processFrame(config, inputs);
            outputTimestamp = timestamp;

            // Lets each parent drop its cache once all of its children have consumed it.
            for (ImageProcessor parent : parents) {
                parent.markChildSynced(timestamp, this);
            }
        }

        for (ImageProcessor computation : mChildren) {
            computation.propagate(config, timestamp);
        }
        // Set only after all children were pushed, so a repeat call for the same timestamp returns
        // at once.
        syncedTimestamp = timestamp;
    }

    private synchronized OUTPUT processFrame(ProcessConfig config, List<INPUT> inputs) {
        // A null config turns profiling off.
        boolean isProfiling = config != null && config.isProfiling();

        long st = 0;
        if (isProfiling) {
            st = System.currentTimeMillis();
        }

        OUTPUT output = processFrames(config, inputs);

        if (isProfiling) {
            long et = System.currentTimeMillis();
            Logger.formatInfo("alimedia", "ImageProcessor(%s@%d) elapsed time = %dms",
                    getClass().getSimpleName(), hashCode(), et - st);
        }

        return output;
    }

    public synchronized OUTPUT getOutput() {
        return cachedOutput;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    /**
     * Links each child not already present in both directions and returns the first argument, so
     * at least one child must be given.
     */
    public ImageProcessor addChild(ImageProcessor... children) {
        for (ImageProcessor child : children) {
            if (!mChildren.contains(child)) {
                mChildren.add(child);
                child.addParent(this);
            }
        }
        // 只返回第一个
        return children[0];
    }

    protected abstract OUTPUT processFrames(ProcessConfig config, List<INPUT> frames);

    /**
     * Entry point for a head node: processes the given frames directly instead of reading parents,
     * then pushes a fresh timestamp down the graph.
     */
    public synchronized void process(ProcessConfig config, INPUT... frames) {
        long timestamp = System.nanoTime();

        cachedOutput = processFrame(config, Arrays.asList(frames));
        outputTimestamp = timestamp;

        for (ImageProcessor computation : mChildren) {
            computation.propagate(config, timestamp);
        }
        syncedTimestamp = timestamp;
    }

    /**
     * Releases children before this node, depth-first, skipping any node already visited with this
     * timestamp.
     */
    synchronized void releaseStale(long timestamp) {
        if (timestamp == syncedTimestamp) {
            return;
        }

        for (ImageProcessor computation : mChildren) {
            computation.releaseStale(timestamp);
        }
        releaseOnce();

        syncedTimestamp = timestamp;
    }

    public abstract void release();
}
