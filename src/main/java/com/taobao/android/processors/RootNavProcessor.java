/*
 * A pass-through step: skip is false, and process returns true for every intent without reading or
 * changing it.
 */
package com.taobao.android.processors;

import android.content.Intent;

public class RootNavProcessor implements com.taobao.android.nav.e {

    @Override
    public String name() {
        return "RootNavProcessor";
    }

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public boolean process(Intent intent, com.taobao.android.nav.d callback) {
        return true;
    }
}
