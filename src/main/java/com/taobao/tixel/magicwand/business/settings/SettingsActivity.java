/*
 * A presenter-based settings screen. createPresenter delegates to createSettingsPresenter, which a
 * subclass can override to supply another SettingsPresenter.
 */
package com.taobao.tixel.magicwand.business.settings;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class SettingsActivity extends BasePresenterActivity {

    @Override
    protected BasePresenter2 createPresenter() {
        return createSettingsPresenter();
    }

    protected SettingsPresenter createSettingsPresenter() {

        return new SettingsPresenter(this);

    }

}
