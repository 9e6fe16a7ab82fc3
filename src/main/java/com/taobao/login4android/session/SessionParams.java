package com.taobao.login4android.session;

/**
 * The session as one process hands it to the others (JSON in the "session" extra of the
 * NOTIFY_CLEAR_SESSION broadcast).
 */
public class SessionParams {
    public String userId;
    public String nick;
    public String displayNick;
    public String sid;
    public String autoLoginToken;
    public String headPicLink;
    public String email;
    public int site;
    /** Seconds since the epoch, 0 for no expiry. */
    public long expires;
}
