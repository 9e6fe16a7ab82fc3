package com.taobao.uikit.feature.callback;

/** Short name of the layout callbacks: a feature of this type is called around onLayout. */
public interface g extends LayoutCallbacks {
}
