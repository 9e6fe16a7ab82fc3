// Stand-in for the face detection SDK's result format: a face id, its box, its pose, its score and 106 points.
package com.taobao.taopai.vision;

import com.taobao.taopai.stage.content.ResourceLayout;

public class STMobileHumanAction {
    public static final int KEY_FACE_ID = 256;
    public static final int KEY_RECT = 257;
    public static final int KEY_POSE = 258;
    public static final int KEY_SCORE = 259;
    public static final int KEY_POINTS = 272;

    public static final ResourceLayout LAYOUT = new ResourceLayout(
            new int[]{KEY_FACE_ID, KEY_RECT, KEY_POSE, KEY_SCORE, KEY_POINTS},
            new int[]{ResourceLayout.TYPE_INT, ResourceLayout.TYPE_INT, ResourceLayout.TYPE_FLOAT,
                    ResourceLayout.TYPE_FLOAT, ResourceLayout.TYPE_FLOAT},
            new int[]{1, 4, 3, 1, 212});
}
