/*
 * Callbacks for recording start, for a list of segment strings being ready, and for recording
 * stop.
 */
package com.taobao.tixel.pibusiness.shoothigh.record;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface RecordListener {
    void onRecordStart();

    void onSegmentsReady(List<String> list);

    void onRecordStop();
}
