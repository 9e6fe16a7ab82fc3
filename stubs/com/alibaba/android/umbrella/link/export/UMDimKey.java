// Stand-in for outside code: the umbrella link-log dimension keys.
package com.alibaba.android.umbrella.link.export;

public enum UMDimKey {
    DIM_1, DIM_2, DIM_3, DIM_4, DIM_5
}
