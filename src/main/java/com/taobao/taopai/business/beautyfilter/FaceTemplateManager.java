package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;

/**
 * The face beauty and face shape settings of the record page. It starts from the default beauty
 * values; the beauty panel changes the current data in place.
 */
public class FaceTemplateManager {

    /** One face shape template as the face panel lists it. */
    public static class TPFaceInfo {
        public String name;
        public int drawableId;
        public int chooseCount;
    }

    private final Context context;
    private final BeautyData currentBeauty = new BeautyData();
    private final ShapeData shapeData = new ShapeData();

    public FaceTemplateManager(Context context) {
        this.context = context;
        currentBeauty.init();
        currentBeauty.isEnabled = true;
    }

    /** The beauty values in use; the panel changes this object. */
    public BeautyData getCurrentBeauty() {
        return currentBeauty;
    }

    /** The face shape values in use (none set: the shaper leaves the face as it is). */
    public ShapeData getShapeData() {
        return shapeData;
    }
}
