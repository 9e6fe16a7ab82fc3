/*
 * Hosts the one-key template text screen: the base activity asks createPresenter for its
 * presenter, and createPresenter delegates to createTextPresenter, which passes this activity as
 * the presenter's context.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text;

import android.content.Context;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public final class OneKeyTemplateTextActivity extends BasePresenterActivity {
    protected OneKeyTemplateTextPresenter createTextPresenter() {
        return new OneKeyTemplateTextPresenter((Context) this);
    }

    @Override
    public BasePresenter2 createPresenter() {
        return (BasePresenter2) this.createTextPresenter();
    }
}
