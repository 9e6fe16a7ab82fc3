/*
 * Contract for a picker host: it reports album switching, a minimum duration, filtering and a
 * maximum count, and receives select and deselect events.
 */
package com.taobao.tixel.magicwand.business.select.base;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;

public interface MediaSelectCallback {
    boolean isAlbumSwitchable();

    long getMinDurationMs();

    boolean isFilterEnabled();

    int getMaxSelectCount();

    void onMediaSelected(LocalMediaShowBean bean);

    void onMediaDeselected(LocalMediaShowBean bean);
}
