/*
 * Holds three beauty effect strengths and an enabled flag in a serializable object. The strengths
 * are written directly, by a numeric index, or reset together by init.
 */
package com.taobao.taopai.beautysdk;

import java.io.Serializable;

public class BeautyData implements Serializable {

    public static final String DEFAULT_VALUE = "[\n" + "\"0|0.3\",\n" + "\"1|0\",\n" + "\"2|0.3\",\n" + "\"3|0\",\n" + "\"5|0\",\n" + "\"6|0\"\n" + " ]";
    public float skinBeauty;
    public float skinType;
    public float whitenTeeth;
    public boolean isEnabled;

    public float getSkinWhitening() {
        return skinType;
    }

    public float getSmoothSkin() {
        return skinBeauty;
    }

    public float getTeethWhitening() {
        return whitenTeeth;
    }

    /**
     * Resets all three strengths to 30 and leaves isEnabled as it was.
     */
    public void init() {
        skinBeauty = 30;
        skinType = 30;
        whitenTeeth = 30;
    }

    /**
     * Only indices 0, 15 and 16 map to fields, and any other index is ignored, so
     * setValueByIndex(0.5f, 3) changes nothing.
     */
    public void setValueByIndex(float value, int index) {
        switch (index) {
            case 0:
                skinBeauty = value;
                break;
            case 15:
                skinType = value;
                break;
            case 16:
                whitenTeeth = value;
                break;
            default:
                break;
        }
    }
}
