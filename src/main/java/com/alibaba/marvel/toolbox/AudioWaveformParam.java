package com.alibaba.marvel.toolbox;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/** Which media file to draw the sound waveform of, and how many points per second. */
@Keep
public class AudioWaveformParam {
    public String path;
    public int pointsPerSecond = 10;

    public AudioWaveformParam(String path) {
        this.path = path;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("path", path);
        map.put("pointsPerSecond", String.valueOf(pointsPerSecond));
        return map;
    }
}
