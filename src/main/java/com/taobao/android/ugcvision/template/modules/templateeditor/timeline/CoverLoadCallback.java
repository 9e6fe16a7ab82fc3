/*
 * Caches the bitmap delivered by a completed cover load as the timeline thumbnail for one media
 * model, keyed by that model's originPath.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel.MediaModel;

/**
 * 封面图片加载回调
 */
class CoverLoadCallback implements com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> {
    final TimeLineController timeLine;
    final MediaModel mediaModel;

    CoverLoadCallback(TimeLineController timeLine, MediaModel mediaModel) {
        this.timeLine = timeLine;
        this.mediaModel = mediaModel;
    }

    @Override
    public boolean onHappen(com.taobao.phenix.g.a.g successEvent) {
        // loadCovers clears the thumbnail cache before it starts these loads, so entries written
        // here belong to the latest batch.
        timeLine.getTimelineData().cacheThumbnail(mediaModel.originPath, successEvent.ajW().getBitmap());
        return false;
    }
}
