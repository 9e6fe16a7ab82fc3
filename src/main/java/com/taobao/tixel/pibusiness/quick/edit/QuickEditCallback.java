/*
 * Lets the quick-edit screen query and toggle enhancement and set its title.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import kotlin.Metadata;

@Metadata
public interface QuickEditCallback {
    boolean isEnhanced();

    void setEnhanceView(boolean open);

    void setTitle(String title);
}
