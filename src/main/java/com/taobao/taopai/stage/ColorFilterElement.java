package com.taobao.taopai.stage;

/**
 * The color palette (lookup table image) applied to the whole picture, and how strongly.
 */
public class ColorFilterElement extends JElement {
    private String colorPalettePath;
    private float weight = 1f;

    public String getColorPalettePath() {
        return colorPalettePath;
    }

    public void setColorPalettePath(String colorPalettePath) {
        this.colorPalettePath = colorPalettePath;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
