/*
 * Loads the face native libraries and exposes a head-pose estimate computed in native code. Before
 * loading, initialize appends the three library file names to a String array field named
 * blackSoMap on a class looked up by reflection. Load errors are printed and swallowed, so a
 * failed load only surfaces later, when a native method is called. estimateHeadPose checks its
 * buffer and result array, calls the native estimator, and then flips signs for the 180 and 270
 * screen orientations.
 */
package com.taobao.android.face3d;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Face3d implements Serializable {

    public static void initialize() {
        try {
            registerBlackSoLibs();
            System.loadLibrary("AliCVKit");
            System.loadLibrary("Face3D");
            System.loadLibrary("face3d_jni");
        } catch (UnsatisfiedLinkError e1) {
            e1.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Each call appends again, so calling it twice with the same names leaves duplicates in the
     * field.
     */
    public static void updateblackSoMap(List<String> libNames) {
        try {
            Class clz = Class.forName("com.ali.mobisecenhance.Library");
            Field fid = clz.getField("blackSoMap");
            fid.setAccessible(true);
            String[] old = (String[]) fid.get(fid);
            // The new array holds the old entries followed by the given names. For example, 2
            // existing names plus 3 new ones give a length of 5, with the new names at indices 2
            // to 4. A reflection failure before set is printed and leaves the field unchanged.
            String[] newSoNames = new String[old.length + libNames.size()];
            for (int i = 0, l = old.length; i < l; i++) {
                newSoNames[i] = old[i];
            }
            // j walks the tail of the new array while i indexes libNames from 0.
            for (int j = old.length, i = 0, l = newSoNames.length; j < l; j++, i++) {
                newSoNames[j] = libNames.get(i);
            }
            fid.set(fid, newSoNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerBlackSoLibs(){
        List<String> libNames = new ArrayList<String>();
        libNames.add("libAliCVKit.so");
        libNames.add("libFace3D.so");
        libNames.add("libface3d_jni.so");
        updateblackSoMap(libNames);
    }

    private static native int nEstimateHeadPose(ByteBuffer nv21buffer,
                                                int imageHeight,
                                                int smallPicHeight,
                                                float[] poseResult);

    //计算头部旋转
    public static int estimateHeadPose(@NonNull ByteBuffer nv21buffer,
                                       int imageHeight,
                                       int screenOrientation,
                                       @NonNull float[] poseResult){

        // The buffer must be direct and poseResult must hold exactly three floats; otherwise this
        // throws before any native call.
        if (nv21buffer == null) {
            throw new NullPointerException();
        }
        if (!nv21buffer.isDirect()) {
            throw new IllegalArgumentException();
        }
        if (poseResult == null) {
            throw new NullPointerException();
        }
        if (poseResult.length != 3) {
            throw new IllegalArgumentException();
        }

        // The fixed value 212 goes in the smallPicHeight slot; the native call fills poseResult,
        // and its int result is returned unchanged.
        final int face3DRet = nEstimateHeadPose(nv21buffer,
                imageHeight,
                212,
                poseResult);
        // For orientations 180 and 270 the first two values are negated, so {10, -5, 3} becomes
        // {-10, 5, 3}. The third value, and every other orientation including 90, stay as the
        // native code wrote them.
        if (screenOrientation == 180
                || screenOrientation == 270) {
            poseResult[0] = -poseResult[0];
            poseResult[1] = -poseResult[1];
        }

        return face3DRet;

    }

    //张嘴检测
    public static int mouthOpenDetector(ByteBuffer nv21buffer,
                                        int imageHeight) {
        return 0;
    }

    //接吻检测
    public static int kissDetector(ByteBuffer nv21buffer,
                                   int imageHeight){
        return 0;
    }

    //摇头检测
    public static int headShakeDetector(ByteBuffer nv21buffer,
                                        int imageHeight){
        return 0;
    }

    //眨眼检测
    public static int eyesBlinkDetector(ByteBuffer nv21buffer,
                                        int imageHeight){
        return 0;
    }


}
