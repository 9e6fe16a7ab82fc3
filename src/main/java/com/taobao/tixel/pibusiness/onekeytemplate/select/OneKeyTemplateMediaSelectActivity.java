/*
 * Activity that hosts the template media-selection page. The presenter the base activity asks for
 * is a TemplateSelectPage created with this activity as its context, and the status bar is painted
 * black.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.select;

import android.content.Context;
import android.graphics.Color;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import kotlin.Metadata;

@Metadata
public final class OneKeyTemplateMediaSelectActivity extends BaseBusinessActivity {
    @Override
    public BasePresenter2 createPresenter() {
        return (BasePresenter2)createMediaSelectPresenter();
    }

    protected TemplateSelectPage createMediaSelectPresenter() {
        return new TemplateSelectPage((Context) (this));
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }
}
