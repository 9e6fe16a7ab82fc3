// Stand-in for the taopai SDK's tracking record beans: memory, battery and cpu figures of a mission.
package com.taobao.taopai.business.bean.tracker;

public class Performance {
    public Memory memory;
    public Batteries batteries;
    public Cpu cpu;
}
