/*
 * A track of DefaultClipInfo clips that also keeps resource records and two lists of media paths.
 * addMediaPath adds each path to both lists, and callers can then change either list on its own
 * through the getters.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import com.taobao.tixel.magicwand.business.edit.ResourceInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class DefaultTrackInfo extends BaseTrackInfo<DefaultClipInfo> {

    private final List<ResourceInfo> mResourceList = new ArrayList<>(); //资源
    private final List<String> mMediaPathList = new ArrayList<>();
    /**
     * This is a LinkedList, so it gets the same paths as mMediaPathList in the same order but can
     * then be used as a queue.
     */
    private final LinkedList<String> mMediaFramePathList = new LinkedList<>();

    public DefaultTrackInfo(DataChangeListener listener) {
        super(listener);
    }

    public void addResourceInfo(ResourceInfo resourceInfo) {
        mResourceList.add(resourceInfo);
    }

    public List<ResourceInfo> getResourceList() {
        return mResourceList;
    }

    public LinkedList<String> getMediaFramePathList() {
        return mMediaFramePathList;
    }

    public List<String> getMediaPathList() {
        return mMediaPathList;
    }

    public void addMediaPath(String path) {
        mMediaPathList.add(path);
        mMediaFramePathList.add(path);
    }
}
