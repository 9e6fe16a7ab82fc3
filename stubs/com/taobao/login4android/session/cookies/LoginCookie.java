// Stand-in for outside code: the sign-in SDK's cookie model, written from its callers.
package com.taobao.login4android.session.cookies;

/** One cookie of the signed-in session, as it is stored and synced between processes (JSON). */
public class LoginCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    public long expires;
    public boolean secure;
    public boolean httpOnly;

    /** The cookie as a Set-Cookie header value. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(name).append('=').append(value);
        if (domain != null) sb.append("; Domain=").append(domain);
        if (path != null) sb.append("; Path=").append(path);
        if (expires > 0) sb.append("; Max-Age=").append(Math.max(0, (expires - System.currentTimeMillis()) / 1000));
        if (secure) sb.append("; Secure");
        if (httpOnly) sb.append("; HttpOnly");
        return sb.toString();
    }
}
