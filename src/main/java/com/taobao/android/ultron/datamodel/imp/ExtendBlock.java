/*
 * Serializable, cloneable type with no fields besides the static $ipChange hook.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class ExtendBlock implements Serializable, Cloneable {
    public static transient volatile IpChange $ipChange;
}
