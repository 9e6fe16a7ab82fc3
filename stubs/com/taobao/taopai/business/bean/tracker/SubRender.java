// Stand-in for the taopai SDK's tracking record beans: frames and time of one render step.
package com.taobao.taopai.business.bean.tracker;

public class SubRender {
    public int count;
    public double time;

    public SubRender(int count, double time) {
        this.count = count;
        this.time = time;
    }
}
