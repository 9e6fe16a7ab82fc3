/*
 * Declares page navigation by URL with Bundle extras, plus a for-result variant that takes an
 * additional options Bundle.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.os.Bundle;

public interface Navigator {
    void openPage(Context context, String url, Bundle extras);
    void openPageForResult(Context context, String url, Bundle extras, Bundle options);
}
