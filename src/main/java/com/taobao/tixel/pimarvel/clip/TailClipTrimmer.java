/*
 * Keeps a track's clips within the end time reported by timeline. After a stretch or tail trim,
 * clips starting at or past that time are deleted from the editor and the list, and clips crossing
 * it are cut to end there. Head trims change nothing.
 */
package com.taobao.tixel.pimarvel.clip;

import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.callback.PlayerControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TailClipTrimmer implements ClipEditStrategy {

    private final PlayerControl timeline;
    private EditorModelHolder project;

    public TailClipTrimmer(EditorModelHolder project, PlayerControl timeline) {

        this.project = project;
        this.timeline = timeline;
    }

    @Override
    public void onTrimHead(BaseTrackInfo track, ClipModel clip) {
    }

    @Override
    public void onStretch(BaseTrackInfo track, ClipModel clip, long delta) {
        trimTail(track);
    }

    @Override
    public void onTrimTail(BaseTrackInfo track, ClipModel clip) {
        trimTail(track);
    }

    private void trimTail(BaseTrackInfo track) {
        long endTime = timeline.getEndTime();
        Iterator<BaseClip> it = track.getClipList().iterator();
        List<BaseClip> backups = new ArrayList<>();
        List<BaseClip> changes = new ArrayList<>();


        while (it.hasNext()) {
            BaseClip clip = it.next();
            if (clip.getEndTimeUs() > endTime) {
                BaseClip orig = clip.cloneClip();
                // it.remove() takes the clip out of the list being iterated without a
                // ConcurrentModificationException.
                if (clip.getStartTimeUs() >= endTime) {
                    project.getMarvel().editor.deleteClip(clip.getClipId());
                    it.remove();
                    backups.add(orig);
                    continue;
                }

                clip.setEndTimeUs(endTime);
                // The source end becomes the source start plus the clip's duration after the cut,
                // so the media read matches the shortened clip; a source start of 1 s and a new 3
                // s duration give a source end of 4 s.
                long startOffset = project.getMarvel().editor.getClipSourceStartTimeUs(clip.getClipId());
                project.getMarvel().editor.setSourceEndTimeUs(clip.getClipId(), startOffset
                        + clip.getDurationUs());

                backups.add(orig);
                changes.add(clip.cloneClip());
            }
        }
    }
}
