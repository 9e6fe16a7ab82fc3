package com.taobao.taopai.mediafw;

/**
 * A producer that pushes its next sample when asked for one.
 */
public interface SimplePushPort extends ProducerPort {
    void requestSample();
}
