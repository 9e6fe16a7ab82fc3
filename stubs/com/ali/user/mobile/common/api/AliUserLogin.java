// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.common.api;

public final class AliUserLogin {
    public static volatile LoginApprearanceExtensions mAppreanceExtentions = new LoginApprearanceExtensions();

    private AliUserLogin() {
    }

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        if (extensions != null) mAppreanceExtentions = extensions;
    }

    public static LoginApprearanceExtensions getLoginAppreanceExtions() {
        return mAppreanceExtentions;
    }
}
