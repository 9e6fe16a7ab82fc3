// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.rpc.login.model;

/** A user's gesture pattern: the cell numbers in draw order. */
public class GestureModel {
    public String userId;
    public String pattern;
}
