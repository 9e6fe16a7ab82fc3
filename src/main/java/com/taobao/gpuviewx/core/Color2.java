/*
 * Holds a color as four float channels in 0..1, unpacked from a packed ARGB int, with preset
 * constants and null-aware equality.
 */
package com.taobao.gpuviewx.core;

public final class Color2 {
    public float red;
    public float blue;
    public float alpha;
    public float g;
    /**
     * These constants are mutable instances, so calling update on one changes it for every user.
     */
    public static final Color2 TRANSPARENT = new Color2(0);
    public static final Color2 WHITE = new Color2(-1);
    public static final Color2 BLACK_TRANSPARENT = new Color2(0);
    public static final Color2 RED = new Color2(-65536);
    public static final Color2 GREEN = new Color2(-16711936);
    public static final Color2 BLUE = new Color2(-16776961);
    public static final Color2 MAGENTA = new Color2(-65281);
    public static final Color2 GRAY = new Color2(-10066330);

    public Color2(int color) {
        this.update(color);
    }

    public static final boolean areEqual(Color2 c1, Color2 c2) {
        // True when both are null, or when c1 is non-null and equals c2.
        return c1 == null && c2 == null || c1 != null && c1.equals(c2);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Color2) {
            Color2 c = (Color2) obj;
            if (c.red == this.red && c.g == this.g && c.blue == this.blue && c.alpha == this.alpha) {
                return true;
            }
        }

        return false;
    }

    public void update(int color) {
        // Each channel is one byte shifted down, masked and divided by 255; RED's -65536 is
        // 0xFFFF0000, giving alpha 1, red 1, g 0, blue 0.
        this.alpha = (float) (color >> 24 & 255) / 255.0F;
        this.red = (float) (color >> 16 & 255) / 255.0F;
        this.g = (float) (color >> 8 & 255) / 255.0F;
        this.blue = (float) (color >> 0 & 255) / 255.0F;
    }
}
