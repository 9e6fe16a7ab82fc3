package com.taobao.taopai.media;

import java.io.Serializable;

/**
 * A piece of a media file placed on an output timeline, in microseconds: it covers inPoint to
 * outPoint of the output and is read from the source starting at startTime.
 */
public class MediaSegment implements Serializable {
    public String path;
    public long startTime;
    public long inPoint;
    public long outPoint;
}
