/*
 * Base for undoable history steps. It holds the operator manager, the clip concerned, the listener
 * to notify, a set of affected tags and an optional display name. Subclasses implement undo and
 * redo. They may call syncClipTimes to copy start and end times and transition durations from the
 * engine into the clip editor's clips.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;

import java.util.HashSet;
import java.util.List;

/**
 * action of track
 */
public abstract class TrackAction {
    protected Clip clip;

    protected ActionListener listener;
    public boolean hasChanges = false;
    protected TrackOperatorManager operatorManager;

    /**
     * addTags merges into this set, so duplicate tags collapse; getTags hands out this same set,
     * not a copy.
     */
    private HashSet<String> affectedTags = new HashSet<>();
    private String actionName;


    public TrackAction(TrackOperatorManager operatorManager, Clip clip,
                       ActionListener listener) {
        this.operatorManager = operatorManager;
        this.clip = clip;
        this.listener = listener;
    }

    /**
     * add tag
     *
     * @param affectedTags tag list
     */
    public void addTags(HashSet<String> affectedTags) {
        this.affectedTags.addAll(affectedTags);
    }

    /**
     * undo
     */
    public abstract boolean undo();

    /**
     * repeat
     */
    public abstract boolean redo();

    /**
     * return clip
     */
    public Clip getClip() {
        return clip;
    }

    /**
     * tag list
     */
    public HashSet<String> getTags() {
        return affectedTags;
    }

    protected void syncClipTimes() {
        // The unchecked cast requires every element of getClips to be a VolumeClip. Each clip's
        // start and end are read from the engine by id; the transition duration is updated only
        // for clips that have a transfer.
        for (VolumeClip item : (List<VolumeClip>) operatorManager.getClipEditor().getClips()) {
            item.setStartTimeUs(operatorManager.getMarvelEditor().editor.getClipStartTimeUs(item.getClipId()));
            item.setEndTimeUs(operatorManager.getMarvelEditor().editor.getClipEndTimeUs(item.getClipId()));
            if (item.getTransfer() != null) {
                item.getTransfer().mDurationUs = operatorManager.getMarvelEditor().editor.getTransitionDurationUs(item.getClipId());
            }
        }
    }

    public String getActionName() {
        // Null until setActionName is called; subclasses may substitute their own name.
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
