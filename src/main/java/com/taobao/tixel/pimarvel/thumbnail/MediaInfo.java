/*
 * Mutable holder for a media path, its duration, a track index and its frames.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo {
    public long mDurationUs;
    public String mPath;
    public List<Frame> frames = new ArrayList();
    public int trackIndex;
}
