// Stand-in for the taopai SDK's tracking record beans: cpu usage.
package com.taobao.taopai.business.bean.tracker;

public class Cpu {
    public float use;
}
