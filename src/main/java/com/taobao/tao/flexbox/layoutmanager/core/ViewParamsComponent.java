package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * A component that draws its whole subtree itself (rich text), so its leaves are counted from its
 * own view params.
 */
public interface ViewParamsComponent {
}
