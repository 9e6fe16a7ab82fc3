package com.taobao.uikit.feature.callback;

/** Short name of the draw callbacks: a feature of this type is called around each draw step. */
public interface b extends DrawCallbacks {
}
