package com.alibaba.marvel.toolbox;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/** What frames to take from a media file or project: size of each picture, rate and time span. */
@Keep
public class FrameParam {
    public String path;
    public int imgWidth = 100;
    public int imgHeight = 100;
    public float fps = 1f;
    public long startTimeUs = 0;
    public long stopTimeUs = -1;

    public FrameParam(String path) {
        this.path = path;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("path", path);
        map.put("imgWidth", String.valueOf(imgWidth));
        map.put("imgHeight", String.valueOf(imgHeight));
        map.put("fps", String.valueOf(fps));
        map.put("startTimeUs", String.valueOf(startTimeUs));
        map.put("stopTimeUs", String.valueOf(stopTimeUs));
        return map;
    }
}
