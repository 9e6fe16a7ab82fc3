// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.rpc.login.model;

import java.util.ArrayList;
import java.util.List;

public class SessionList {
    public List<SessionModel> sessionModels = new ArrayList<>();
}
