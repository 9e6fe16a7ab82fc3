// Stand-in for outside code: the kit's other short name of the layout callbacks.
package com.taobao.uikit.feature.a;

/** The same as the layout callbacks of com.taobao.uikit.feature.callback. */
public interface g extends com.taobao.uikit.feature.callback.g {
}
