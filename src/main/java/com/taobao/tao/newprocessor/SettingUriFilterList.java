/*
 * Holds the URI filters for SettingNavFilter: SettingUriFilter first and ShortLinkUriFilter
 * second; a match on either is enough.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class SettingUriFilterList extends ArrayList<UriFilter> {
    final SettingNavFilter processor;

    SettingUriFilterList(SettingNavFilter processor) {
        this.processor = processor;
        this.add(new SettingUriFilter(this));
        this.add(new ShortLinkUriFilter(this));
    }
}
