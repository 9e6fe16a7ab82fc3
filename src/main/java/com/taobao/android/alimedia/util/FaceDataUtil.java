/*
 * Pulls the landmark coordinates of each detected face out of a packed geometry buffer into one
 * float array, then converts them to normalized coordinates with a bottom-left origin.
 * fromFaceData sizes or reuses the output array, calls getLandmark once per face at its own slice,
 * then runs normalizeBottomOrigin over the whole array.
 */
package com.taobao.android.alimedia.util;

import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class FaceDataUtil {

    public static float[] fromFaceData(GeometryData<FaceDataLayout> faceData, float[] landmarks, int width, int height) {
        if (faceData == null || faceData.count == 0) {
            return null;
        }

        // The caller's array is reused only if its length already equals count times 212; for
        // example, 2 faces need 424 floats, and any other length gets a new array.
        int FACE_DATA_COUNT = 212;
        int expectLength = faceData.count * FACE_DATA_COUNT;
        if (landmarks == null || landmarks.length != expectLength) {
            landmarks = new float[expectLength];
        }

        for (int i = 0; i < faceData.count; ++i) {
            getLandmark(faceData, i, landmarks, i * FACE_DATA_COUNT, FACE_DATA_COUNT);
        }
        normalizeBottomOrigin(landmarks, width, height);
        return landmarks;
    }

    /**
     * landmark的坐标是相对于左上角，将其转换为左下角，并做归一化
      */
    public static void normalizeBottomOrigin(float[] landmarks, int width, int height) {
        float x, y;
        // Values are taken as x, y pairs; for example, (360, 320) in a 720x1280 frame becomes
        // (0.5, 0.75).
        for (int i = 0; i < landmarks.length; i += 2) {
            x = landmarks[i + 0] / width;
            y = 1 - landmarks[i + 1] / height;
            landmarks[i + 0] = x;
            landmarks[i + 1] = y;
        }
    }

    public static void getLandmark(GeometryData<FaceDataLayout> faceData, int index, float[] landmarks, int offset, int count) {
        // Layout offsets are treated as bytes and divided by 4 for the float view; for example,
        // stride 1000, landmark 40 and face 2 give byte 2040, which is float index 510.
        int landmarkOffset = faceData.layout.stride * index + faceData.layout.landmark;
        FloatBuffer buffer = faceData.data.asFloatBuffer();
        ((Buffer) buffer).position(landmarkOffset / 4);
        buffer.get(landmarks, offset, count);
    }
}
