// Stand-in for the taopai SDK's tracking record beans: render times by step.
package com.taobao.taopai.business.bean.tracker;

public class Render {
    public SubRender process;
    public SubRender beauty;
    public SubRender filter;
    public SubRender faceDetection;
}
