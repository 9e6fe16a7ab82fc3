/*
 * Forwards playback calls to a MarvelBox viewer that is bound to the given SurfaceView at
 * construction. Each method maps one-to-one onto a viewer call, except prepareAndStart, which
 * starts playback from the prepare callback.
 */
package com.taobao.tixel.magicwand.business.marvel;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;

/**
 * 负责线上预览的播放接口。
 */
class MarvelVideoViewerProxy {
    private MarvelBox.Viewer mViewer;

    MarvelVideoViewerProxy(MarvelBox.Viewer viewer, SurfaceView surfaceView) {
        mViewer = viewer;
        // Attached here, so the surface is bound before any prepare call.
        mViewer.attachTo(surfaceView);
    }

    void prepare() {
        mViewer.prepare();
    }

    void prepareAndStart() {
        // The listener is set before prepare() so that start runs once preparation finishes. It
        // replaces any listener installed earlier through setPrepareListener.
        mViewer.setOnPrepareListener(() -> mViewer.start());
        mViewer.prepare();
    }

    void startOrResume() {
        mViewer.start();
    }

    void pause() {
        mViewer.pause();
    }

    void stopAndRelease() {
        // Only stops playback; MarvelVideoEditor destroys the box right after this call.
        mViewer.stop();
    }

    void seek(long timeUs, Const.SeekFlag seekMode) {
        mViewer.seekTo(timeUs, seekMode);
    }

    void setProgressListener(OnProgressListener listener) {
        mViewer.setOnProgressListener(listener);
    }

    void setPrepareListener(OnPrepareListener listener) {
        // Replaces the auto-start listener installed by prepareAndStart.
        mViewer.setOnPrepareListener(listener);
    }
}
