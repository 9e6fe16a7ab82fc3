/*
 * Once the video resolution is known, maps width and height to a ratio index, stores that index in
 * ProjectParams, and applies the matching ratio value to the edit page's header, passing false as
 * the second argument.
 */
package com.taobao.tixel.pibusiness.edit;

import com.taobao.tixel.pimarvel.util.RatioIndexer;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

final class EditResolutionListener implements com.taobao.tixel.pimarvel.util.ResolutionListener {
    final EditPage presenter;

    EditResolutionListener(EditPage editPage) {
        this.presenter = editPage;
    }

    @Override
    public final void onVideoResolutionInit(int i, int i2) {
        int ratioIndex = RatioIndexer.getRatioIndex(i, i2);
        ProjectParams.setRatioType(ratioIndex);
        EditPage.getHeaderPanel(this.presenter).applyHeaderRatio(RatioIndexer.getRatioValue(ratioIndex), false);
    }
}
