/*
 * Fixed value-and-label steps for SegmentSeekBar: resolution choices and frame-rate choices. Each
 * list is filled once, in ascending value order, by the static initializer.
 */
package com.taobao.tixel.magicwand.common.dimens;

import com.taobao.tixel.magicwand.common.view.SegmentSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Presets for segment seek bar values.
 */

public class SegmentPresets {

    /**
     * final fixes only the reference; the lists can still be changed by any caller.
     */
    public final static List<SegmentSeekBar.SegmentValue> resolutionPresets = new ArrayList<>();
    public final static List<SegmentSeekBar.SegmentValue> frameRatePresets = new ArrayList<>();

    static {
        resolutionPresets.add(new SegmentSeekBar.SegmentValue(720, "720P"));
        resolutionPresets.add(new SegmentSeekBar.SegmentValue(1080, "1080P"));
        // The top step has value 1440 while its label reads "2K/4K", so labels are not derived
        // from values.
        resolutionPresets.add(new SegmentSeekBar.SegmentValue(1440, "2K/4K"));

        // Frame-rate steps carry their own number as both value and label.
        frameRatePresets.add(new SegmentSeekBar.SegmentValue(24, "24"));
        frameRatePresets.add(new SegmentSeekBar.SegmentValue(25, "25"));
        frameRatePresets.add(new SegmentSeekBar.SegmentValue(30, "30"));
        frameRatePresets.add(new SegmentSeekBar.SegmentValue(50, "50"));
        frameRatePresets.add(new SegmentSeekBar.SegmentValue(60, "60"));
    }
}
