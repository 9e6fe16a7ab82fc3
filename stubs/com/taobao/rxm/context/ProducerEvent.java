// Stand-in for outside code: reactive pipeline framework, written from its callers.
package com.taobao.rxm.context;

/** Something that happened to a request while it ran through the producers. */
public class ProducerEvent {
    public final int type;

    public ProducerEvent(int type) {
        this.type = type;
    }
}
