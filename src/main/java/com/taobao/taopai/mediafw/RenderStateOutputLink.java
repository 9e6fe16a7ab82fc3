package com.taobao.taopai.mediafw;

/**
 * Receives the render state changes the compositor reports (for example that its renderer is
 * ready), with their extra data.
 */
public interface RenderStateOutputLink {
    void renderStateNotify(int state, Object extra);
}
