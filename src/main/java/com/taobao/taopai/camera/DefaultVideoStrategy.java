/*
 * Chooses a camera preview size and a preview frame-rate range for video. For the size, it scans
 * from the widest size down and takes the first that is no wider than the desired width and has an
 * exact 16:9 ratio. If none qualifies, it takes the size whose width is nearest the desired width.
 * The frame-rate choice is delegated to CameraUtil with a 30 fps target.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.media.camera.PreviewSizeProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class DefaultVideoStrategy implements PreviewSizeProvider {

    final int mDesiredWidth;
    private int targetFrameRate = 30;

    private final float targetRatio = 16.f / 9.f;

    public DefaultVideoStrategy(int desiredWidth) {
        mDesiredWidth = desiredWidth;
    }

    /**
     * Sorts in place by ascending height, so the nearest-width fallback breaks ties toward the
     * smaller height.
     */
    private static void compareByHeight(int[][] supportedPreviewSizes) {
        Arrays.sort(supportedPreviewSizes, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return lhs[1] - rhs[1];
            }
        });
    }

    /**
     * Sorts in place by descending width, so the first 16:9 match found is the widest one that
     * fits.
     */
    private static void compareByWidth(int[][] supportedPreviewSizes) {
        Arrays.sort(supportedPreviewSizes, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return rhs[0] - lhs[0];
            }
        });
    }

    /**
     * clone copies only the outer array, so the caller's order is left intact while the int[] rows
     * are shared. Example with desired width 1280 and sizes 1920x1080, 1280x720 and 640x480: 1920
     * is skipped as too wide, and 1280x720 matches 16:9, so it is returned.
     */
    private int[] getClosestPreviewSize(int[][] supportedPreviewSizes) {
        int gap = -1;

        int[][] result = supportedPreviewSizes.clone();
        compareByWidth(result);

        int i;
        for (i = 0; i < result.length; i++) {
            int width = result[i][0];
            int height = result[i][1];
            if (width > mDesiredWidth) {
                continue;
            }
            if (mDesiredWidth - width != 0 && gap != -1) {
                if (mDesiredWidth - width < gap) {
                    continue;
                }
                gap = mDesiredWidth - width;
            }
            else {
                gap = mDesiredWidth - width;

            }
            // This is exact float equality: 1280/720 and 16/9 round to the same float, but sizes
            // that are only near 16:9 fail.
            if (targetRatio == ((float) width) / height) {
                return result[i];
            }

        }

        compareByHeight(result);

        return getClosestSupportedSize(result);
    }

    /**
     * Collections.min keeps the first of equal elements, so ties go to the lowest height from the
     * earlier sort, and the chosen width may exceed the desired one. Example with desired 1000 and
     * sizes 1024x768 and 960x720: the gaps are 24 and 40, giving 1024x768. An empty input makes
     * Collections.min throw NoSuchElementException.
     */
    private int[] getClosestSupportedSize(int[][] supportedSizes) {
        List<int[]> sizeList = Arrays.asList(supportedSizes);
        return Collections.min(sizeList, new Comparator<int[]>() {

            private int diff(int[] size) {
                return Math.abs(mDesiredWidth - size[0]);
            }

            @Override
            public int compare(int[] lhs, int[] rhs) {

                return diff(lhs) - diff(rhs);

            }
        });
    }

    public int[] getPreviewFrameRateRange(int[][] frameRateRanges) {
        return CameraUtil.findBestFrameRateRange(targetFrameRate, frameRateRanges);
    }

    @Override
    public int[] getPreviewSize(int[][] previewSizes) {
        return getClosestPreviewSize(previewSizes);
    }

}
