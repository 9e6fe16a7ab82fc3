package com.alibaba.aliweex.hc;

import java.io.Serializable;

/**
 * One config item of a hybrid container page, read from the "configItems" array of the page
 * config; the action bar updater applies it to the page's activity.
 */
public class HCConfig implements Serializable {
    public HCConfig() {
    }
}
