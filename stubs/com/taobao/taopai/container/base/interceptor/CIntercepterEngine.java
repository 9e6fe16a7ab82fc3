// Stand-in for the taopai customization framework's interceptor registry: the business hooks that can take over the record page's actions.
package com.taobao.taopai.container.base.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CIntercepterEngine {

    private static final CIntercepterEngine INSTANCE = new CIntercepterEngine();

    /** Hooks asked before the record page closes. */
    public final List<IContainerIntercepter> interceptorCloseList = new CopyOnWriteArrayList<>();
    /** Hooks asked when a recording is complete, before the page goes on to the editor. */
    public final List<IContainerIntercepter> interceptorVideoCompleteList = new CopyOnWriteArrayList<>();

    public static CIntercepterEngine instance() {
        return INSTANCE;
    }

    /**
     * @return true when the page may go on with the recorded video: no hook intercepted it
     */
    public boolean checkVideoComplate() {
        boolean proceed = true;
        for (IContainerIntercepter intercepter : interceptorVideoCompleteList) {
            CIntercepterResult result = intercepter.execute();
            if (result != null && result.intercept) {
                proceed = false;
            }
        }
        return proceed;
    }
}
