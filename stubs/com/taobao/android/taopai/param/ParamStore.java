// Stand-in for outside code: the shooting kit's parameter store, in the app's preferences.
package com.taobao.android.taopai.param;

import android.content.Context;

public class ParamStore {
    public static void setParam(Context context, String key, String value) {
        if (context != null) {
            context.getSharedPreferences("taopai_params", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
