/*
 * Holds image-loading options in package-visible fields, set through chained setters that each
 * return the same instance. Cache, decode and max-level settings are kept as single bits in flags,
 * which hasFlag tests. optionsEqual decides whether two option sets match, comparing processors by
 * class and id.
 */
package com.taobao.uikit.extend.feature.image;

import com.taobao.phenix.processor.BitmapProcessor;

public class ImageOptions2 {
    String cacheKey;
    int level;
    int mode = 2;
    int flags;
    int fadeDuration = 17;
    int quality = 17;
    BitmapProcessor[] processors;
    
    /**
     * Identical references, including two nulls, match; if only one is null they differ; otherwise
     * the first mismatching field returns false.
     */
    public static boolean optionsEqual(ImageOptions2 uOptions, ImageOptions2 vOptions) {
        if(uOptions == vOptions) {
            return true;
        }

        if (uOptions == null || vOptions == null) {
            return false;
        }

        // cacheKey
        if (uOptions.cacheKey == null && vOptions.cacheKey != null) {
            return false;
        }
        if (uOptions.cacheKey != null && !uOptions.cacheKey.equals(vOptions.cacheKey)) {
            return false;
        }

        //level
        if (uOptions.level != vOptions.level) {
            return false;
        }

        //mode
        if (uOptions.mode != vOptions.mode) {
            return false;
        }

        //quality
        if (uOptions.quality != vOptions.quality) {
            return false;
        }

        //flags
        if (uOptions.flags != vOptions.flags) {
            return false;
        }

        //processor
        if (uOptions.processors == null && vOptions.processors != null) {
            return false;
        }
        if (uOptions.processors != null) {
            if (vOptions.processors == null) {
                return false;
            }
            if (uOptions.processors.length != vOptions.processors.length) {
                return false;
            }
            for(int i=0; i<uOptions.processors.length; i++) {
                BitmapProcessor uP = uOptions.processors[i];
                BitmapProcessor vP = vOptions.processors[i];
                if (uP.getClass() != vP.getClass()) {
                    return false;
                }
                String specificId1 = uP.getId();
                String specificId2 = vP.getId();
                if (specificId1 == null && specificId2 != null) {
                    return false;
                }
                if (specificId1 != null && !specificId1.equals(specificId2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sets the level and bit 0x10 together; flags 0x01 become 0x11 after setLevel(3, true) and
     * return to 0x01 after setLevel(3, false).
     */
    public ImageOptions2 setLevel(int level, boolean isMaxLevel) {
        this.level = level;
        if (isMaxLevel) {
            flags |= 0x00000010;
        } else {
            flags &= ~0x00000010;
        }
        return this;
    }

    /**
     * Calling this with no arguments stores an empty array, which optionsEqual treats as different
     * from null.
     */
    public ImageOptions2 setProcessors(BitmapProcessor... processors) {
        this.processors = processors;
        return this;
    }

    /**
     * Clearing masks with the bit's complement so other flags keep their values.
     */
    public ImageOptions2 setCacheEnabled(boolean cacheEnabled) {
        if (cacheEnabled) {
            flags |= 0x00000001;
        } else {
            flags &= ~0x00000001;
        }
        return this;
    }

    public ImageOptions2 setDecodeEnabled(boolean decodeEnabled) {
        if (decodeEnabled) {
            flags |= 0x00000002;
        } else {
            flags &= ~0x00000002;
        }
        return this;
    }

    /**
     * True if any bit of flag is set; with flags 0x11, hasFlag(0x12) is true through the shared
     * 0x10.
     */
    public boolean hasFlag(int flag) {
        return (flag & flags)>0;
    }
}
