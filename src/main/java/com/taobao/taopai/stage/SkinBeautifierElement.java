/*
 * Holds skin-beautifier settings as an enabled flag plus a parameter array. A null track disables
 * the element and keeps the previous array. A non-null track enables it and takes the array
 * returned by getParameterSet.
 */
package com.taobao.taopai.stage;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.nle.impl.DefaultSkinBeautifierTrack;

public class SkinBeautifierElement extends JElement {

    public boolean enabled = true;

    public float[] beautyData = new float[9];

    public SkinBeautifierElement() {
    }

    public void setBeautyData(@Nullable DefaultSkinBeautifierTrack channel) {
        if(channel ==  null){
            this.enabled = false;
        }else {
            enabled = true;
            beautyData = channel.getParameterSet();
        }
    }

}
