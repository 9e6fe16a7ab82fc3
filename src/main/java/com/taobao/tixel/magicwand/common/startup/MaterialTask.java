/*
 * Initializes MaterialCenter with the application context and a fixed tag string.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

class MaterialTask {
    public void init() {
        MaterialCenter.init(MagicWandApplication.getContext(), "qinpai");
    }
}
