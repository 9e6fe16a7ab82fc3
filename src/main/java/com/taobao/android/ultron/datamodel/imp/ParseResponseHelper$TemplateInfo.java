/*
 * Serializable pair of public template id and version fields, filled by the constructor. @Keep
 * stops code shrinkers from removing or renaming the class.
 */
package com.taobao.android.ultron.datamodel.imp;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

@Keep
public class ParseResponseHelper$TemplateInfo implements Serializable {
    public static transient volatile IpChange $ipChange;
    public String id;
    public String version;

    public ParseResponseHelper$TemplateInfo(String id, String version) {
        this.id = id;
        this.version = version;
    }
}
