// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.common.api;

/** Look of the sign-in pages; the app overrides what it wants changed. */
public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizeLoginFragment;
    private Class<?> fullyCustomizeMobileRegisterFragment;

    public boolean needCountryModule() { return false; }
    public boolean isNeedDarkStatusBarMode() { return false; }
    public boolean isNeedToolbar() { return true; }
    public boolean needLoginBackButton() { return true; }
    public boolean needHelp() { return true; }

    public void setFullyCustomizeLoginFragment(Class<?> fragment) { this.fullyCustomizeLoginFragment = fragment; }
    public Class<?> getFullyCustomizeLoginFragment() { return fullyCustomizeLoginFragment; }
    public void setFullyCustomizeMobileRegisterFragment(Class<?> fragment) { this.fullyCustomizeMobileRegisterFragment = fragment; }
    public Class<?> getFullyCustomizeMobileRegisterFragment() { return fullyCustomizeMobileRegisterFragment; }
}
