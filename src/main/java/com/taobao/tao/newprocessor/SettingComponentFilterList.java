/*
 * Holds the component filters that SettingNavFilter checks; it starts empty and keeps a
 * back-reference to that filter.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class SettingComponentFilterList extends ArrayList<ComponentFilter> {
    final SettingNavFilter processor;

    SettingComponentFilterList(SettingNavFilter processor) {
        this.processor = processor;
    }
}
