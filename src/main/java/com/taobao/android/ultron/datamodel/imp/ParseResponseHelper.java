/*
 * Class with no members besides the static $ipChange hook.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.android.alibaba.ip.runtime.IpChange;

public class ParseResponseHelper {
    public static transient volatile IpChange $ipChange;
}
