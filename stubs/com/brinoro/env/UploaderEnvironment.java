// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.env;

import android.content.Context;

import com.brinoro.core.UploaderUtils;

public final class UploaderEnvironment {
    private UploaderEnvironment() {
    }

    public static void setContext(Context context) {
        UploaderUtils.setContext(context);
    }
}
