package com.taobao.tixel.magicwand.business.edit.model.operation;

/**
 * An operation whose selected clip's media can be swapped for another file.
 */
public interface ReplaceableOperation {
    /**
     * path is the new media, importInPointUs where reading starts in it and offsetUs the clip
     * length kept on the timeline.
     */
    void replaceMainClip(String path, long importInPointUs, long offsetUs);
}
