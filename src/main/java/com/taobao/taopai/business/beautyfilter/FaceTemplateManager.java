package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import java.util.List;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.R;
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

    /**
     * Fills the face shape rows of the AliBeauty panel: title, icon, a range of 100, the current
     * value (from the shape data once set, else the neutral start: 0, or 50 for two-way shapes)
     * and the shaper type 1..14 in list order.
     */
    public void getAliBeautyitemInfos(List<FaceDetailEditAdapter.EditInfo> itemInfos) {
        String[] titles = {"瘦脸", "小脸", "削脸", "额头", "颧骨", "大眼", "眼角", "眼距", "瘦鼻",
                "鼻翼", "鼻高度", "下巴", "嘴型", "嘴高度"};
        int[] icons = {R.drawable.taopai_face_facestrength1, R.drawable.taopai_face_facestrength3,
                R.drawable.taopai_face_facestrength2, R.drawable.taopai_face_headstrength,
                R.drawable.taopai_face_cheekbone, R.drawable.taopai_face_eyestrength,
                R.drawable.taopai_face_eyeangle, R.drawable.taopai_face_eyedist,
                R.drawable.taopai_face_nosestrength, R.drawable.taopai_face_nosewing,
                R.drawable.taopai_face_noselength, R.drawable.taopai_face_chin,
                R.drawable.taopai_face_mouthstrength, R.drawable.taopai_face_mouthhigh};
        int[] starts = {0, 0, 0, 50, 0, 0, 50, 50, 0, 50, 50, 50, 50, 50};
        float[] set = shapeData.getParameterSet();
        for (int i = 0; i < titles.length; i++) {
            int sel = starts[i];
            if (set != null && i < set.length) {
                sel = Math.round(set[i] * 100);
            }
            itemInfos.add(new FaceDetailEditAdapter.EditInfo(titles[i], icons[i], 100, sel, i + 1));
        }
    }
}
