package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asked before a workflow moves from one page to the next; it answers true when it took the
 * step itself. No flow here registers such a step, so every move goes on as planned.
 */
public class InterceptorEngine {

    public boolean check(Activity activity, Bundle params, String fromPageName, String toPageName) {
        return false;
    }
}
