// Stand-in for the taopai SDK's saved project format: what the app keeps about one track (its source, content length, music and filter info).
package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.nle.Track;

import java.io.File;

public class TrackMetadata1 implements Metadata<Track> {
    public String tid;
    public String name;
    public String coverURL;
    public float duration;
    public float scrolls;
    public long fileSize;
    public int width;
    public int height;
    public boolean clipped;
    public int rawIndex;
    public float refInPoint;
    public float refOutPoint;
    public int audioType;
    public int audioTypeId;
    public int index;
    public int position;
    public String dirPath;
    public transient File dir;
}
