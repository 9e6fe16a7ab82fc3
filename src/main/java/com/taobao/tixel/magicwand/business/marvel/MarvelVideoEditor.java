/*
 * Facade over a MarvelBox created for a SurfaceView. Playback calls go to a
 * MarvelVideoViewerProxy, which is attached to the surface in the constructor, and main-track
 * edits go to a MarvelVideoEditorProxy. stopAndRelease stops the viewer and then destroys the box,
 * after which neither proxy has a live box behind it.
 */
package com.taobao.tixel.magicwand.business.marvel;

import android.view.SurfaceView;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;

public class MarvelVideoEditor {

    private MarvelBox mMarvelBox;

    private MarvelVideoViewerProxy mViewerProxy;
    private MarvelVideoEditorProxy mEditorProxy;

    public MarvelVideoEditor(SurfaceView videoView) {
        // The box is created from the surface's own Context, and its viewer and editor are handed
        // to the two proxies.
        mMarvelBox = MarvelBox.create(videoView.getContext());

        mViewerProxy = new MarvelVideoViewerProxy(mMarvelBox.viewer, videoView);
        mEditorProxy = new MarvelVideoEditorProxy(mMarvelBox.meEditor);
    }


    public void prepare() {
        mViewerProxy.prepare();
    }

    public void prepareAndStart() {
        mViewerProxy.prepareAndStart();
    }

    public void resume() {
        mViewerProxy.startOrResume();
    }

    public void pause() {
        mViewerProxy.pause();
    }

    public void stopAndRelease() {
        mViewerProxy.stopAndRelease();
        // The viewer is stopped before the box that owns it is destroyed.
        mMarvelBox.destroy();
    }

    public void seek(long timeUs, Const.SeekFlag seekMode) {
        mViewerProxy.seek(timeUs, seekMode);
    }

    public void setProgressListener(OnProgressListener listener) {
        mViewerProxy.setProgressListener(listener);
    }

    public void setPrepareListener(OnPrepareListener listener) {
        mViewerProxy.setPrepareListener(listener);
    }

    /**
     * Returns whatever String the editor gives back for the added media.
     */
    public String appendVideoToMainTrack(String path) {
       return mEditorProxy.appendVideoToMainTrack(path);
    }

    public String appendImageToMainTrack(String path, long duration) {
        return mEditorProxy.appendImageToMainTrack(path, duration);
    }

    public void removeClip(String clipId) {
        mEditorProxy.removeClip(clipId);
    }

}
