package com.taobao.taopai.mediafw;

/**
 * The sink side of a node, which a producer of another node is linked to.
 */
public interface ConsumerPort {
}
