// Stand-in for the taopai SDK's saved project format: one video file of a project and its place on the timeline.
package com.taobao.taopai.business.project.json;

import java.io.Serializable;

public class Segment1 implements Serializable {
    public String path;
    public float duration;
    public float startTime;
    public float inPoint;
    public float outPoint;
}
