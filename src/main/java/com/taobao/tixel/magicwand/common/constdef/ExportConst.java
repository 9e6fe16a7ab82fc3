/*
 * Holds the export resolution and frame rate choices as SegmentData entries, each pairing a
 * numeric value with its display label, filled once in static blocks.
 */
package com.taobao.tixel.magicwand.common.constdef;

import com.taobao.tixel.magicwand.common.view.SegmentSeekBar.SegmentData;

import java.util.ArrayList;
import java.util.List;

public class ExportConst {

    /**
     * The insertion order sets the order of the options; the list is a shared, mutable ArrayList.
     */
    public static final List<SegmentData> EXPORT_RESOLUTION = new ArrayList<>();

    static {
        EXPORT_RESOLUTION.add(new SegmentData(720, "720P"));
        EXPORT_RESOLUTION.add(new SegmentData(1080, "1080P"));
        EXPORT_RESOLUTION.add(new SegmentData(1440, "2K/4K"));
    }

    public static final List<SegmentData> EXPORT_FRAME_RATE = new ArrayList<>();

    static {
        // There are five rates, ascending from 24 to 60.
        EXPORT_FRAME_RATE.add(new SegmentData(24, "24"));
        EXPORT_FRAME_RATE.add(new SegmentData(25, "25"));
        EXPORT_FRAME_RATE.add(new SegmentData(30, "30"));
        EXPORT_FRAME_RATE.add(new SegmentData(50, "50"));
        EXPORT_FRAME_RATE.add(new SegmentData(60, "60"));
    }
}
