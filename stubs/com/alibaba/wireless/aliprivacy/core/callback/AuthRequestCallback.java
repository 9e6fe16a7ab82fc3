// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.core.callback;

import android.content.Intent;

/** Told whether the system settings page for the app could be opened. */
public interface AuthRequestCallback {
    void onSettingsOpened(Intent intent);

    void onSettingsFailed(Exception e, Intent intent);
}
