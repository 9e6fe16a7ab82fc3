/*
 * Marker type that gathers the remote-call listener callbacks under one request interface.
 */
package com.taobao.tixel.magicwand.common.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface IMtopRequest extends IRemoteBaseListener {
}
