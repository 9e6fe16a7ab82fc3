/*
 * Records one edge from a source holder's output port to a sink holder's input port, with a
 * bitmask of status flags in state.
 */
package com.taobao.taopai.mediafw.impl;

class DefaultMediaNodeLink {
    public final DefaultNodeHolder<?> source;
    public final int sourceIndex;
    public final DefaultNodeHolder<?> sink;
    public final int sinkIndex;

    public int state;

    DefaultMediaNodeLink(DefaultNodeHolder<?> source, int sourceIndex, DefaultNodeHolder<?> sink, int sinkIndex) {
        this.source = source;
        this.sourceIndex = sourceIndex;
        this.sink = sink;
        this.sinkIndex = sinkIndex;
    }

    /**
     * True when any bit of i is set in state, e.g. state 0b0101 and i 0b0100 gives true.
     */
    public boolean hasStatusBit(int i) {
        return (i & state) > 0;
    }

    public boolean isSink(DefaultNodeHolder<?> node) {
        return sink == node;
    }

    public boolean isSource(DefaultNodeHolder<?> node) {
        return source == node;
    }

    /**
     * Bits are only ever added here.
     */
    public void setStatusBit(int mask) {
        state |= mask;
    }

    /**
     * Returns the source when node is the sink, and otherwise the sink, even for a node on neither
     * end.
     */
    public DefaultNodeHolder<?> getNeighbor(DefaultNodeHolder<?> node) {
        return isSink(node) ? source : sink;
    }
}
