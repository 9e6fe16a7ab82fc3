// Stand-in for outside code: reactive pipeline framework, written from its callers.
package com.taobao.rxm.produce;

import com.taobao.rxm.context.ProducerContext;

/** One stage of a request chain. */
public interface Producer<OUT, CONTEXT extends ProducerContext> {
    CONTEXT getContext();

    void release();
}
