package com.taobao.tixel.magicwand.business.edit;

/**
 * Single-method source of a timeline offset, read on demand by its callers.
 */
public interface TimelineOffsetProvider {
    long getTimelineOffsetUs();
}
