/*
 * Merges EditState and OnBubbleCallback with the editor's actions, so one implementer serves all
 * of them. The actions are undo and redo, seeking the viewer or thumbnails, ratio, scale-type and
 * canvas-colour changes, play or pause, export, and dialog display, along with change and progress
 * notifications.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;

public interface OnEditCallback extends EditState, OnBubbleCallback {

    void openWordStyle();

    void undo();

    void redo();

    void seekViewerTo(long position);

    void seekThumbTo(long position);

    void onEditDataChange();

    void onBottomDialogStateChanged(boolean isShow);

    void changeRatio(int ratio);

    void export();

    void playOrPausePlayer(boolean shouldPlay);

    void changeScaleType(int scaleType);

    void setCanvasBgColor(int bgColor);

    void handleTTSComplete(String id, long changeDurationUs);

    void syncMarvelCanvas();

    void addWordTrack();

    void showTransferDialog(TransferData data);

    long getDurationUs();

    void onMainClipDataChange();

    void onPlayProgress(float progress);
}
