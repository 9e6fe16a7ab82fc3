package com.taobao.tixel.dom.v1;

import java.io.File;

/**
 * A colour filter, from a palette file or a material folder, blended in by weight.
 */
public interface FilterTrack extends Track {

    String getColorPalettePath();

    int getMaterialFormat();

    float getWeight();

    void setColorPalettePath(String path);

    void setContentDir(File path);

    void setWeight(float weight);
}
