// Stand-in for the video SDK's host sign-in adapter interface.
package com.taobao.avplayer.common;

/** The host's sign-in state, and a way to ask the user to sign in. */
public interface IDWUserLoginAdapter {
    boolean isLogin();

    void login(boolean showUI);
}
