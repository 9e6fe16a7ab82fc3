package com.taobao.taopai.mediafw;

/**
 * The source side of a node, which a consumer of another node is linked to.
 */
public interface ProducerPort {
}
