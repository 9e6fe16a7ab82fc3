/*
 * Starts empty, so SettingUriFilter's query check returns true for every URI.
 */
package com.taobao.tao.newprocessor;

import java.util.ArrayList;

class SettingQueryKeys extends ArrayList<String> {
    final SettingUriFilter uriFilter;

    SettingQueryKeys(SettingUriFilter uriFilter) {
        this.uriFilter = uriFilter;
    }
}
