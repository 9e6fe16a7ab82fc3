// Stand-in for the taopai SDK's tracking record beans: battery left.
package com.taobao.taopai.business.bean.tracker;

public class Batteries {
    public int remain;
}
