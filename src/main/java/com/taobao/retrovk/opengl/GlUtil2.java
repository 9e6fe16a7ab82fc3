/*
 * Static pass-throughs to GLES20 glGetIntegerv, writing params[0], and glGetString.
 */
package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

public class GlUtil2 {
    public static void getInteger(int pname, int[] params){
        GLES20.glGetIntegerv(pname, params, 0);
    }

    public static String getString(int pname){
        return GLES20.glGetString(pname);
    }
}
