// Stand-in for the host app's cloud video picker options.
package com.taobao.qianniu.framework.cloud.video;

public class ChooseVideoConfig {
    private int maxSelectCount;

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }
}
