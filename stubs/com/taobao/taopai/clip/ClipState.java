// Stand-in for the taopai SDK's recorder clip: how a clip shows on the record timeline.
package com.taobao.taopai.clip;

public enum ClipState {
    READY,
    SELECTED,
    CAPTURING
}
