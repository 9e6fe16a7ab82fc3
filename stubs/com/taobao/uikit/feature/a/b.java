// Stand-in for outside code: the kit's other short name of the draw callbacks.
package com.taobao.uikit.feature.a;

/** The same as the draw callbacks of com.taobao.uikit.feature.callback. */
public interface b extends com.taobao.uikit.feature.callback.b {
}
