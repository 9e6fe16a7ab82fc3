// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/** One account that signed in on this device. */
public class SessionModel implements Serializable {
    public String userId;
    public String nick;
    public String showLoginId;
    public String headPicLink;
    public String sid;
    public String autoLoginToken;
    public long loginTime;
}
