/*
 * Serializable record of a publish permission check: a flag, an encrypted user id, a URL and a
 * numeric state, with a toString that prints all four.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

@Keep
public class PublishPerm implements Serializable {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    public boolean hasPerm;
    public String noPermActionUrl;
    /**
     * With nothing assigned, hasPerm is false and permState 0; toString prints unset strings as
     * 'null' inside the quotes.
     */
    public int permState = 0;
    public String userIdEncrypt;

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return (String) change.ipc$dispatch("8126d80d", new Object[]{this});
        }
        return "PublishPerm{hasPerm=" + this.hasPerm + ", userIdEncrypt='" + this.userIdEncrypt + "', noPermActionUrl='" + this.noPermActionUrl + "', permState=" + this.permState + '}';
    }
}
