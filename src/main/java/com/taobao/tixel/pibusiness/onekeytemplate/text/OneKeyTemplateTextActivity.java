/*
 * Activity whose only job is to give the base activity a OneKeyTemplateTextPresenter built with
 * this activity as its context; BaseBusinessActivity supplies everything else.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text;

import android.content.Context;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import kotlin.Metadata;

@Metadata
public final class OneKeyTemplateTextActivity extends BaseBusinessActivity {
    @Override
    public BasePresenter2 createPresenter() {
        return (BasePresenter2)createTextPresenter();
    }

    protected OneKeyTemplateTextPresenter createTextPresenter() {
        return new OneKeyTemplateTextPresenter((Context) (this));
    }
}
