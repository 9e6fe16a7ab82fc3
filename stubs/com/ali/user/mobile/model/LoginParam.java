// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

/** Parameters of one sign-in attempt handed between the sign-in pages. */
public class LoginParam implements Serializable {
    public String loginAccount;
    public String token;
    public String tokenType;
    public int loginSite;
    public Map<String, String> externParams;
}
