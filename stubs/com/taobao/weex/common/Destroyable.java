// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.common;

/** Something that frees its resources when its page goes away. */
public interface Destroyable {
    void destroy();
}
