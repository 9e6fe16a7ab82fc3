/*
 * Loads the facebeauty native library at most once per process, after appending its file name to
 * the same reflected name list that Face3d.updateblackSoMap extends.
 */
package com.taobao.android.face3d;

import java.util.ArrayList;
import java.util.List;

public class FaceBeautyLoader {

    private static FaceBeautyLoader instance = null;

    private FaceBeautyLoader() {
    }

    private static void registerBlackSoLibs(){
        List<String> libNames = new ArrayList<String>();
        libNames.add("libfacebeauty.so");
        Face3d.updateblackSoMap(libNames);
    }

    public static synchronized void loadNative(){
        if (instance == null){
            try {
                // instance is set before the load is tried, so a failed load is not retried on
                // later calls.
                instance = new FaceBeautyLoader();
                registerBlackSoLibs();
                System.loadLibrary("facebeauty");
            } catch (UnsatisfiedLinkError e1) {
                e1.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }




}
