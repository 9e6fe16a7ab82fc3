/*
 * Three export modes: save locally, export to publish, or only export.
 */
package com.taobao.tixel.pibusiness.export;

import kotlin.Metadata;

@Metadata
public enum VideoExportType {
    EXPORT_TO_SAVE_LOCAL,
    EXPORT_TO_PUBLISH,
    EXPORT_ONLY
}
