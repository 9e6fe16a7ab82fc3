// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.d.b;

import android.content.Intent;

import com.alibaba.wireless.aliprivacy.core.callback.AuthRequestCallback;

/** AuthRequestCallback under its short name: i on success, a on failure. */
public interface a extends AuthRequestCallback {
    void i(Intent intent);

    void a(Exception e, Intent intent);

    @Override
    default void onSettingsOpened(Intent intent) {
        i(intent);
    }

    @Override
    default void onSettingsFailed(Exception e, Intent intent) {
        a(e, intent);
    }
}
