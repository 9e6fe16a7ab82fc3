/*
 * Keeps one picture-in-picture clip's timeline entry in step with edit operations. When the clip's
 * source changes, it rebuilds thumbnails through the track operator and has the presenter wrap
 * them, with the clip's start and end times, into a timeline clip. It then swaps that clip into
 * the editor view under the model's own id.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.model.operation.OperationListener;
import com.taobao.tixel.magicwand.business.edit.pip.PipClip;
import com.taobao.tixel.magicwand.business.edit.pip.PipTrackOperator;
import com.taobao.tixel.magicwand.business.edit.thumb.ThumbResult;

import java.util.List;

class ClipEditOperationCallback implements OperationListener
{
    final EditorPresenter presenter;

    final PipClip clipModel;

    final PipTrackOperator clipEffectProvider;

    ClipEditOperationCallback(EditorPresenter presenter, PipClip clipModel, PipTrackOperator clipEffectProvider) {
        this.presenter = presenter;
        this.clipModel = clipModel;
        this.clipEffectProvider = clipEffectProvider;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onSourceChanged(ThumbResult thumbResult) {
        List<ThumbFrame> bindThumbFrame = clipEffectProvider.buildThumbnails(clipModel);
        TimelineClip clip = presenter.buildTimelineSegment(clipModel.getStartTimeUs(), clipModel.getEndTimeUs(), bindThumbFrame);
        presenter.editorView.updateClip(clipModel.getClipId(), clip);
        // Shared tracks are refreshed only while the presenter reports state 0; in any other state
        // just this one clip is redrawn.
        if (presenter.getCurrentState() == 0) {
            presenter.refreshCommonTracks();
        }
    }

    @Override
    public void onTrackChanged(TimelineClip clip) {
        // The already-built clip is forwarded as is, keyed by the id read from the model.
        presenter.editorView.updateClip(clipModel.getClipId(), clip);
    }
}
