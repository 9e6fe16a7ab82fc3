// Stand-in for outside code: the image loader's event listener, under its short name.
package com.taobao.phenix.g.a;

/** Told of one kind of request event; returns whether it consumed the event. */
public interface b<T extends e> {
    boolean onHappen(T event);
}
