/*
 * Listener that waits until a video's resolution is known, then stores the nearest aspect-ratio
 * index and a template in the project parameters. After that it opens video export for the stored
 * output path.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pimarvel.util.ResolutionListener;

final class ResolutionInitListener implements ResolutionListener {
    final ShootHighPreviewPresenter presenter;
    final String outputPath;

    ResolutionInitListener(ShootHighPreviewPresenter presenter, String outputPath) {
        this.presenter = presenter;
        this.outputPath = outputPath;
    }

    @Override
    public final void onVideoResolutionInit(int width, int height) {
        int ratioType = AspectRatioHelper.findNearestIndex(width, height);
        // Both project parameters are written before the export page is opened from the
        // presenter's context.
        ProjectParams.setRatioType(ratioType);
        ProjectParams.setTemplate(8);
        Navigator.openVideoExport(presenter.mContext, 0, outputPath, 1);
    }
}
