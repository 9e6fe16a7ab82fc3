/*
 * Wraps one BannerView in a vertical LinearLayout, full width and as tall as the banner, and hands
 * each bound module straight to it.
 */
package com.taobao.tixel.magicwand.business.main.home.item.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class BannerItem extends LinearLayout {
    private BannerView bannerView;

    public BannerItem(Context context, ProgressListener actionListener) {
        super(context);
        initLayout(actionListener);
    }

    private void initLayout(ProgressListener actionListener) {
        setOrientation(VERTICAL);
        initBanner(actionListener);
    }

    /**
     * The listener goes down to the banner's adapter, which reports card taps through it.
     */
    private void initBanner(ProgressListener actionListener) {
        bannerView = new BannerView(getContext(), actionListener);
        addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void bind(HomeConfigResponseData.HomeModule module) {
        bannerView.bind(module);
    }
}
