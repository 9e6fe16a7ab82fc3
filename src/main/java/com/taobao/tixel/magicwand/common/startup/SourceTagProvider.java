/*
 * Adapter that answers SceneProvider.getUgcScene by computing AnalyticsInit.getSourceTag fresh on
 * each call from the current session state.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pibusiness.common.track.SceneProvider;

class SourceTagProvider implements SceneProvider {
    final AnalyticsInit owner;

    SourceTagProvider(final AnalyticsInit owner) {
        this.owner = owner;
    }

    @Override
    public String getUgcScene() {
        return AnalyticsInit.getSourceTag();
    }
}
