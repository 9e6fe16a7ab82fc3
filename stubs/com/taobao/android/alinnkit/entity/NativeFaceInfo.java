// Stand-in for the on-device AI kit (native engine not in this build): a native buffer the net writes face data into.
package com.taobao.android.alinnkit.entity;

public class NativeFaceInfo {
    public void release() {
    }
}
