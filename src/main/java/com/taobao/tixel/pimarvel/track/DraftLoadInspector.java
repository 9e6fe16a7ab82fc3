package com.taobao.tixel.pimarvel.track;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

/**
 * Passed to the engine when loading a draft. It accepts every resource without looking at it.
 */
class DraftLoadInspector implements ResourceInspector {

    final TrackManager trackManager;

    /**
     * Instantiates a new Draft load inspector.
     *
     * @param trackManager the track manager
     */
    DraftLoadInspector(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public Ret onResourceInspect(Map<String, String> map) {
        return Ret.Pass;
    }
}
