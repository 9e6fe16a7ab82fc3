package com.taobao.tixel.pimarvel.track;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

/**
 * Passed to the engine when loading a project file. It accepts every resource without looking at
 * it.
 */
class FileLoadInspector implements ResourceInspector {

    final TrackManager trackManager;

    /**
     * Instantiates a new File load inspector.
     *
     * @param trackManager the track manager
     */
    FileLoadInspector(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public Ret onResourceInspect(Map<String, String> stringStringMap) {
        return Ret.Pass;
    }
}
