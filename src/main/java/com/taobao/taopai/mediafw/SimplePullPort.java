package com.taobao.taopai.mediafw;

/**
 * A consumer that pulls samples when its producer tells it that one is available.
 */
public interface SimplePullPort extends ConsumerPort {
    void onSampleAvailable(ProducerPort port);
}
