// Stand-in for the taopai SDK's tracking record beans: memory used by the app and its growth.
package com.taobao.taopai.business.bean.tracker;

public class Memory {
    public float appUsage;
    public float increment;
}
