package com.taobao.taopai.common;

/**
 * The signed-in user of the host app.
 */
public interface ITPLoginAdapter {

    String getUserId();

    void login();
}
