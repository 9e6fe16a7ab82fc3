/*
 * Configures and builds Phenix, then sets up Pexode using a value taken from the built Phenix
 * instance, and finally registers the image config callback and TUrlImageView's activity listener.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.phenix.compat.a_2;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

class ImageLoaderInitializer {
    void init() {
        com.taobao.phenix.g.b phenix = com.taobao.phenix.g.b.ajz();
        phenix.cD(MagicWandApplication.getContext());
        phenix.fs(true);
        phenix.fq(false);
        a_2.ajd();
        phenix.build();

        // initialize config from Phenix to Pexode
        // 初始化Pexode的配置，此处从Phenix中获取
        com.taobao.pexode.b.a(new com.taobao.pexode.decoder.a());
        // Phenix must already be built at this point, since this value is read from the instance
        // configured above.
        com.taobao.pexode.b.a(phenix.ajG().ain());
        com.taobao.pexode.b.prepare(MagicWandApplication.getContext());
        // True only when both Pexode checks pass after prepare. The boolean is copied into
        // ImageConfigCallback, so later changes never reach it.
        boolean enablePexodeWebp = com.taobao.pexode.b.d(com.taobao.pexode.a.a.cdT)
            && com.taobao.pexode.b.d(com.taobao.pexode.a.a.cdU);

        com.taobao.tao.image.c.a(MagicWandApplication.getApplication(),
            new ImageConfigCallback(this, enablePexodeWebp)
        ).azH();

        // register imageview application state listener
        TUrlImageView.registerActivityCallback(MagicWandApplication.getApplication());
    }
}
