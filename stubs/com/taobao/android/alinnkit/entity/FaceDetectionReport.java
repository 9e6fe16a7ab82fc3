// Stand-in for the on-device AI kit (native engine not in this build): one face found, with its box, pose, score and 106 key points (x, y pairs).
package com.taobao.android.alinnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public int faceID;
    public Rect rect = new Rect();
    public float score;
    public float pitch;
    public float yaw;
    public float roll;
    public float[] keyPoints = new float[212];
}
