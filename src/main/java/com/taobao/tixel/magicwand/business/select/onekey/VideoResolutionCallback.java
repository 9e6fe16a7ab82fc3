/*
 * Receives a video's pixel size and then starts the export flow for it. The nearest aspect-ratio
 * index and template 6 are stored in ProjectParams before Navigator opens video export for the
 * stored path and media type, so both settings are in place when export opens.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pimarvel.util.ResolutionListener;



@kotlin.Metadata
final class VideoResolutionCallback implements ResolutionListener {
    final OneKeySelectPage presenter;
    final String mediaPath;
    final int mediaType;

    VideoResolutionCallback(final OneKeySelectPage presenter, String mediaPath, int mediaType) {
        this.presenter = presenter;
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
    }

    @Override
    public final void onVideoResolutionInit(int pixelWidth, int pixelHeight) {
        ProjectParams.setRatioType(AspectRatioHelper.findNearestIndex(pixelWidth, pixelHeight));
        ProjectParams.setTemplate(6);
        Navigator.openVideoExport(presenter.getPageContext(), 0, mediaPath, mediaType);
    }

}
