package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * The host's choice between the legacy and the current render path.
 */
public interface RenderAdapter {
    boolean isLegacyRenderEnabled();
}
