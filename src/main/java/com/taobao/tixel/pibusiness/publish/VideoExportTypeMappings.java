/*
 * Lookup from a VideoExportType ordinal to a switch case number: publish is 1, save local is 2,
 * and any other type keeps the default 0.
 */
package com.taobao.tixel.pibusiness.publish;

import com.taobao.tixel.pibusiness.export.VideoExportType;

@kotlin.Metadata
public final class VideoExportTypeMappings {
    // Maps VideoExportType ordinals to switch case indexes.
    public static final int[] $EnumSwitchMapping$0 = new int[VideoExportType.values().length];

    static {
        $EnumSwitchMapping$0[VideoExportType.EXPORT_TO_PUBLISH.ordinal()] = 1;
        $EnumSwitchMapping$0[VideoExportType.EXPORT_TO_SAVE_LOCAL.ordinal()] = 2;
    }
}
