/*
 * Forwards main-track edits unchanged to the MarvelBox editor and returns its results.
 */
package com.taobao.tixel.magicwand.business.marvel;

/**
 * 负责线上编辑的接口
 */
class MarvelVideoEditorProxy {

    /**
     * Supplied by MarvelVideoEditor from the same MarvelBox whose viewer drives playback.
     */
    private MarvelBox.MeEditor mMeEditor;

    MarvelVideoEditorProxy(MarvelBox.MeEditor meEditor) {
        mMeEditor = meEditor;
    }

    String appendVideoToMainTrack(String videoPath) {
       return  mMeEditor.addMediaToMainTrack(videoPath);
    }

    String appendImageToMainTrack(String imagePath, long durationUs) {
        return mMeEditor.addImageToMainTrack(imagePath, durationUs);
    }

    void removeClip(String clipId) {
        mMeEditor.deleteClip(clipId);
    }

}
