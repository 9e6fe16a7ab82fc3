// Stand-in for the taopai customization framework's customizer: what a business changes on one page (the record page, the video or image editor...).
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class TaopaiCustomizer {

    /** Parameters of the flow the page runs in. */
    protected TaopaiParams taopaiParams;

    private boolean initialized;

    /** Name of the customizer, for logs; may be null. */
    public String getName() {
        return null;
    }

    /** Called once, before the customizer's first use, with {@link #taopaiParams} set. */
    protected void onInitialize() {
    }

    /** Gives the customizer the flow's parameters; the first call initializes it. */
    public final void initialize(TaopaiParams params) {
        this.taopaiParams = params;
        if (!initialized) {
            initialized = true;
            onInitialize();
        }
    }

    /** The page is gone: modules and state held for it are dropped. */
    public void destroy() {
    }
}
