/*
 * Gives fixed answers to the login UI options: the back button and country module are on, while
 * help, dark status bar mode and the toolbar are off.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

/**
 * Extends the login SDK's appearance hooks. Every override returns a constant, so these choices
 * change only by editing this class.
 */
class LoginAppearanceConfig extends LoginApprearanceExtensions {
    final LoginWebInitializer owner;

    LoginAppearanceConfig(LoginWebInitializer owner) {
        this.owner = owner;
    }

    /**
     * 是否需要登录页的返回按钮
     */
    @Override
    public boolean needLoginBackButton() {
        return true;
    }

    /**
     * 是否支持帮助标签
     */
    @Override
    public boolean needHelp() {
        return false;
    }
    /**
     * 是否需要从外部注入国家选择模块
     */
    @Override
    public boolean needCountryModule() {
        return true;
    }


    @Override
    public boolean isNeedDarkStatusBarMode() {
        return false;
    }

    @Override
    public boolean isNeedToolbar() {
        return false;
    }
}
