package com.taobao.tixel.pimarvel.callback;

import com.taobao.tixel.pimarvel.model.base.ClipModel;

public interface TrackListener {

    /**
     * Called with the clip that has just been removed from the track.
     */
    void onItemDeleted(ClipModel deletedClip);

    /***
     * called when the track item's progress changed.
     *
     * @param clipModel  the clip whose progress is changed
     * @param frameTimeInMicroSeconds the progress being changed
     */
    void onItemProgress(ClipModel clipModel, long frameTimeInMicroSeconds);

    /***
     * Called when the selected track item changed in this track list
     * @param clipModel the selected clip
     */
    void onItemSelected(ClipModel clipModel);
}
