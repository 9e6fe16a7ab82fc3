/*
 * Listener that extends g with one callback taking a string.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.g;

public interface IInteractingListener extends g {
    void onInteract(String str);
}
