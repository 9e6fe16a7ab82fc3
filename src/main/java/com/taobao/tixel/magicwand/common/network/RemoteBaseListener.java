/*
 * Adds no members to IRemoteBaseListener and only gives it a name in this package.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface RemoteBaseListener extends IRemoteBaseListener {
}
