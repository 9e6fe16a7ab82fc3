/*
 * Once the video's resolution is known, records its ratio index in ProjectParams, resizes the
 * editor canvas to that ratio at the video's height, and applies the same ratio to the preview
 * when one exists.
 */
package com.taobao.tixel.pibusiness.marvel;

import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pimarvel.util.RatioHelper;
import com.taobao.tixel.pimarvel.util.RatioIndexer;
import com.taobao.tixel.pimarvel.util.ResolutionListener;
import com.taobao.tixel.piuikit.preview.MarvelPresenter;

final class VideoResolutionListener implements ResolutionListener {

    final QPMarvelView view;

    VideoResolutionListener(QPMarvelView view) {
        this.view = view;
    }

    @Override
    public final void onVideoResolutionInit(int w, int h) {
        ProjectParams.setRatioType(RatioIndexer.getRatioIndex(w, h));
        float ratio = RatioHelper.getRatio(w, h);
        // The canvas keeps height h and takes width h * ratio truncated to int; h 1920 with ratio
        // 0.5625 gives 1080.
        QPMarvelView.getBaseEnv(view).getMarvel().editor.setCanvasSize((int) (((float) h) * ratio), h);
        MarvelPresenter preview = QPMarvelView.getPreview(this.view);
        // Without a preview only the project setting and canvas change.
        if (preview != null) {
            preview.setAspectRatio(ratio);
        }
    }
}
