package com.taobao.taopai.mediafw;

/**
 * A source whose samples are written into buffers owned by the node.
 */
public interface UseBufferSourcePort<T> extends ProducerPort {
}
