/*
 * Options for taking the audio out of a media file, filled in by assigning fields, then flattened
 * by toMap into string entries keyed by field name.
 */
package com.alibaba.marvel.toolbox;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/** How to take the sound out of a media file: output file, sample rate, channels and time span. */
@Keep
public class SeparateParam {
    public String input;
    public String output;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public long startTimeUs = 0;
    public long endTimeUs = -1;
    public long limitDurationUs = -1;

    public SeparateParam(String input) {
        this.input = input;
    }

    /**
     * Numbers pass through String.valueOf, so untouched defaults read "44100", "2", "0" and "-1";
     * output is never set by the constructor and goes in as null unless assigned.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("input", input);
        map.put("output", output);
        map.put("sampleRate", String.valueOf(sampleRate));
        map.put("channelCount", String.valueOf(channelCount));
        map.put("startTimeUs", String.valueOf(startTimeUs));
        map.put("endTimeUs", String.valueOf(endTimeUs));
        map.put("limitDurationUs", String.valueOf(limitDurationUs));
        return map;
    }
}
