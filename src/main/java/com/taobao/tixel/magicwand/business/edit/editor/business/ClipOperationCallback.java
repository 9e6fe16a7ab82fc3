/*
 * Follows the same refresh path as the edit variant, but the view entry is keyed by an id supplied
 * by the caller rather than read from the model, so the two can differ. A source change rebuilds
 * thumbnails and a timeline segment from the model's start and end times; a track change forwards
 * the given clip. No common-track refresh happens here.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.model.operation.OperationListener;
import com.taobao.tixel.magicwand.business.edit.pip.PipClip;
import com.taobao.tixel.magicwand.business.edit.pip.PipTrackOperator;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;

import java.util.List;

class ClipOperationCallback implements OperationListener
{
    final EditorPresenter presenter;

    final String clipId;

    final PipClip clipModel;

    final PipTrackOperator clipEffectProvider;

    ClipOperationCallback(EditorPresenter presenter, String clipId, PipClip clipModel, PipTrackOperator clipEffectProvider) {
        this.presenter = presenter;
        this.clipId = clipId;
        this.clipModel = clipModel;
        this.clipEffectProvider = clipEffectProvider;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onSourceChanged(ThumbResult thumbResult) {
        // With no model there is nothing to rebuild, so a source change leaves the view untouched.
        if (clipModel != null) {
            List<ThumbFrame> bindThumbFrame = clipEffectProvider.buildThumbnails(clipModel);
            TimelineClip clip = presenter.buildTimelineSegment(clipModel.getStartTimeUs(), clipModel.getEndTimeUs(), bindThumbFrame);
            presenter.editorView.updateClip(clipId, clip);
        }
    }

    @Override
    public void onTrackChanged(TimelineClip clip) {
        presenter.editorView.updateClip(clipId, clip);
    }
}
