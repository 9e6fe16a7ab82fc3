/*
 * Relays render-state notifications from the host to an optional callback. The link forwards each
 * state and extra object only while a callback is set, and drops notifications when none is set.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.RenderStateOutputLink;

public class RenderStateOutputExtension extends AbstractExtension {

    public static final int REDNER_STATE_CARD_PRASING_DONE = 10086;
    public static final int REDNER_STATE_RACE_INIT = 10087;

    protected final ExtensionHost host;

    RenderStateCallback renderStateCallback;

    public RenderStateOutputExtension(ExtensionHost host) {
        this.host = host;
        // Field initializers run before this constructor body, so the link registered here is
        // already created.
        host.setRenderStateOutput(renderStateOutputLink);
    }

    public void setRenderStateCallback(RenderStateCallback renderStateCallback) {
        this.renderStateCallback = renderStateCallback;
    }

    RenderStateOutputLink renderStateOutputLink = new RenderStateOutputLink() {
        @Override
        public void renderStateNotify(int state, Object extra) {
            if (renderStateCallback != null) {
                renderStateCallback.renderStateNotify(state, extra);
            }
        }
    };

    public interface RenderStateCallback {
        void renderStateNotify(int state, Object extra);
    }

}
