package com.taobao.tixel.magicwand.business.edit.editor;

public class EditParamsHelper {

    /**
     * Any track type other than 1 uses full scale.
     */
    public static float getConvertScale(int trackType) {
        if (trackType == 1) {
            return 0.5f; // track type 1 is drawn at half scale
        }
        return 1;
    }
}
