/*
 * Mutable width and height pair over any Number, with value equality, hashing and a WxH string
 * form.
 */
package com.taobao.gpuviewx.image;

import java.util.Objects;

public final class Size2<T extends Number> {
    public static final Size2<Integer> ZERO_INT = new Size2(0, 0);
    public static final Size2<Float> ZERO_FLOAT = new Size2(0.0F, 0.0F);
    public T width;
    public T height;

    public Size2(T ww, T hh) {
        this.width = ww;
        this.height = hh;
    }

    public float getAspectRatio() {
        // Uses float division: 1920x1080 gives about 1.778, and a zero height gives infinity or
        // NaN instead of throwing.
        return this.width.floatValue() / this.height.floatValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            Size2 s = (Size2) obj;
            // Compares the boxed values with equals, so Size2(1, 1) and Size2(1.0F, 1.0F) differ,
            // because an Integer never equals a Float.
            return this.width.equals(s.width) && this.height.equals(s.height);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.width, this.height});
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
