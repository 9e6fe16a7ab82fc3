package com.taobao.tao.flexbox.layoutmanager.resource;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ContextHelper;

/**
 * Makes the engine's resources reachable from the app context before the first page renders.
 */
public class ResourceInit {
    public static void init(Context context) {
        ContextHelper.init(context);
    }
}
