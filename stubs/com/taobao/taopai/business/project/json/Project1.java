// Stand-in for the taopai SDK's saved project format: the project description file (size, duration, videos, root track, metadata).
package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.Track;

import java.io.Serializable;

public class Project1 implements Serializable {
    public int width;
    public int height;
    public float duration;
    public Segment1[] videoList;
    public Track rootTrack;
    public Metadata metadata;
}
