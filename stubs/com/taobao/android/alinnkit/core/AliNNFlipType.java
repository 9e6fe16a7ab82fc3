// Stand-in for the on-device AI kit (native engine not in this build): how an image is flipped before inference.
package com.taobao.android.alinnkit.core;

public enum AliNNFlipType {
    FLIP_NONE,
    FLIP_X,
    FLIP_Y
}
