/*
 * Runnable that refreshes bubbles for its MarvelPresenter. When a clip is selected, it applies the
 * box layout to that clip and syncs the bubble view to the track manager's timeline and duration.
 * When no clip is selected, it clears the bubbles. In both cases it then resumes the track
 * manager.
 */
package com.taobao.tixel.piuikit.preview;

import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.track.TrackManager;

import kotlin.Metadata;

@Metadata
final class MarvelBubbleUpdateTask implements Runnable {

    final MarvelPresenter owner;

    MarvelBubbleUpdateTask(MarvelPresenter marvelPresenter) {
        this.owner = marvelPresenter;
    }

    public final void run() {
        TrackManager trackManager = MarvelPresenter.getMarvel(owner).getExporter();
        BaseClip selectedClip = trackManager.getSelectedClip();
        if (selectedClip != null) {
            BoxLayoutHelper.INSTANCE.applyLayout(MarvelPresenter.getMarvel(owner).getMarvel(), selectedClip);
            MarvelPresenter.getMarvelView(owner).getBubbleView().syncBubblesAtTime(trackManager.getTimeline(), trackManager.getDuration());
        } else {
            MarvelPresenter.getMarvelView(owner).getBubbleView().clear();
        }
        trackManager.resume();
    }
}
