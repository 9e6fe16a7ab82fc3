/*
 * Turns a document change into a view state update. On the caller's thread it reads the view box
 * and, as the flags ask, finds the drawing group and the sticker track. It then posts a task to
 * the notifier's handler, and only that task writes the shared CompositionState and calls
 * dispatchContent. Nothing happens until a notifier is present.
 */
package com.taobao.tixel.session.composition;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.api.camera.effect.EffectTag;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.nle.TrackFinder;

/**
 * Posts the document's view box and selected tracks to the notifier on its handler.
 */
public class CompositionUpdater implements Composition0, EffectTag {
    private ContentNotifier notifier;
    private Document document = Sessions.newDocument();
    private final CompositionState viewState = new CompositionState();
    private final TypefaceProviderBase typefaceResolver;

    public CompositionUpdater(final TypefaceProviderBase typefaceResolver) {
        this.typefaceResolver = typefaceResolver;
    }

    /**
     * Runs on the notifier's handler. The track group or sticker track is replaced only when its
     * flag is set, so the other keeps its previous value in viewState.
     */
    private void applyViewState(int x, int y, int width, int height, boolean refreshGroup, TrackGroup drawingGroup,
                                boolean refreshSticker, StickerTrack stickerTrack, ContentNotifier notifier, int flags) {
        this.viewState.setViewBox(x, y, width, height);
        if (refreshGroup) {
            this.viewState.trackGroup = drawingGroup;
        }

        if (refreshSticker) {
            this.viewState.stickerTrack = stickerTrack;
        }
        notifier.dispatchContent(this.viewState, flags);
    }

    private void refreshWithFlags(int flags) {
        // Returns silently when there is no document or notifier.
        if (this.document == null || this.notifier == null) {
            return;
        }

        // 0x400: drawing group content, 8: sticker track content
        final boolean refreshGroup = 0 != (0x400 & flags);
        final boolean refreshSticker = 0 != (8 & flags);

        final ContentNotifier notifier2 = notifier;
        // The document must be a TixelDocument, or this cast throws ClassCastException.
        final TixelDocument tixelTimeline = (TixelDocument) document;

        final int[] viewBox = tixelTimeline.getViewBox();

        // Without a view box, a 1280 by 720 document gives the box 0, 0, 1280, 720.
        final int x = null != viewBox ? viewBox[0] : 0;
        final int y = null != viewBox ? viewBox[1] : 0;
        final int width = null != viewBox ? viewBox[2] : tixelTimeline.getWidth();
        final int height = null != viewBox ? viewBox[3] : tixelTimeline.getHeight();

        TrackGroup drawingGroup = refreshGroup ? TrackFinder.findDrawingGroup(document) : null;
        StickerTrack stickerTrack = refreshSticker ? TrackFinder
            .findTrack(document.getDocumentElement(), StickerTrack.class) : null;

        // Values are captured as finals before posting, so the task uses this call's snapshot even
        // if the document changes in between.
        notifier2.getHandler().post(()->{
            CompositionUpdater.this.applyViewState(x, y, width, height, refreshGroup, drawingGroup,
                                                   refreshSticker, stickerTrack, notifier2, flags);
        });
    }

    public void updateDocument(final Document document, final int flags) {
        if (this.notifier == null) {
            return;
        }

        // The new document is kept before refreshing, so refreshWithFlags reads it.
        this.document = document;

        refreshWithFlags(flags);
    }

    @Override
    public void notifyContentChanged(final Project project, final int flags) {
        this.updateDocument(project.getDocument(), flags);
    }
}
