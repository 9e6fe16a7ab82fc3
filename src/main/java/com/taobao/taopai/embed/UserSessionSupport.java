package com.taobao.taopai.embed;

import com.taobao.taopai.common.TPAdapterInstance;

/**
 * The logged-in user, as the app's login adapter tells it.
 */
public final class UserSessionSupport {

    private UserSessionSupport() {
    }

    /** The user id, or null when no login adapter is set or nobody is logged in. */
    public static String getUserId() {
        return TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId() : null;
    }

    /**
     * The avatar shown for the user on the record page: the page url's "user_avatar", else none.
     */
    public static String getUserProfilePhoto(android.content.Context context, com.taobao.taopai.business.common.model.TaopaiParams params) {
        return params == null ? null : params.getParameters().get("user_avatar");
    }
}
