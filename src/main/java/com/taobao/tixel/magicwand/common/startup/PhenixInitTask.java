/*
 * Sets up image loading. It configures and builds Phenix, prepares the Pexode decoder with an APNG
 * decoder and Phenix's byte pool, then registers an image strategy and activity callbacks. The
 * disk cache is set up before phenix.build. The byte pool is taken from the built instance. WebP
 * support is probed only after Pexode.prepare.
 */
package com.taobao.tixel.magicwand.common.startup;

import anet.channel.monitor.NetworkSpeed;

import anetwork.channel.monitor.Monitor;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

class PhenixInitTask {

    void init() {

        Phenix phenix = Phenix.instance();
        phenix.with(MagicWandApplication.getContext());
        phenix.skipGenericTypeCheck(true);
        phenix.useNewThreadModel(false);

        Alivfs4Phenix.setupDiskCache();

        phenix.build();

        Pexode.installDecoder(new APngDecoder());
        Pexode.setBytesPool(
                phenix.bytesPoolBuilder()
                .build());
        Pexode.prepare(MagicWandApplication.getContext());

        // Probed once at startup and captured by the strategy below. WebP counts as supported only
        // if both plain and alpha WebP can be decoded.
        final boolean isWebpSupport = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        ImageInitBusinss.newInstance(MagicWandApplication.getApplication()
                , new IImageStrategySupport() {
            @Override
            public boolean isSupportWebP() {
                return isWebpSupport;
            }

            @Override
            public boolean isNetworkSlow() {
                // Read on every call, so the answer follows the current network speed rather than
                // the speed at startup.
                return Monitor.getNetSpeed() == NetworkSpeed.Slow;
            }

            @Override
            public String getConfigString(String configGroup, String configName, String defaultValue) {
                // Every config lookup returns the caller's default, so no remote value reaches the
                // image strategy.
                return defaultValue;
            }
        }).notifyConfigsChange();

        TUrlImageView.registerActivityCallback(MagicWandApplication.getApplication());
    }
}
