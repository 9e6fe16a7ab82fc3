/*
 * Initializes MaterialCenter with the application context and the fixed string "qinpai".
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

class MaterialCenterInitializer {
    public void init() {
        MaterialCenter.init(MagicWandApplication.getContext(), "qinpai");
    }
}
