/*
 * Maps a light-theme color to its dark-theme counterpart through a fixed table filled on the first
 * getMappedColor call, returning -1 for colors not in the table. Keys and values are ARGB ints
 * from Color.parseColor, so a match must be exact on all four channels, alpha included.
 */
package com.taobao.qui.util;

import android.graphics.Color;
import android.util.SparseIntArray;

import androidx.annotation.ColorInt;

public class ColorMap {
    private final SparseIntArray colorPairs = new SparseIntArray(32);
    private volatile boolean hasInit = false;

    private void initColors(){
        if (hasInit){
            return;
        }
        hasInit = true;
        addColorPair("#111111", "#DDDDDD");
        addColorPair("#666666", "#AAAAAA");
        addColorPair("#999999", "#888888");
        addColorPair("#CCCCCC", "#777777");
        addColorPair("#FFFFFF", "#242426");
        addColorPair("#F7F8FA", "#19191A");
        addColorPair("#F0F2F5", "#313233");
        // Accent colors map to themselves, so a lookup finds them instead of returning -1.
        addColorPair("#3D7EFF", "#3D7EFF");
        addColorPair("#FF5000", "#FF5000");
        addColorPair("#FF3D3D", "#FF3D3D");
        addColorPair("#FF9E3D", "#FF9E3D");
        addColorPair("#31CC31", "#31CC31");
        addColorPair("#BE3DFF", "#BE3DFF");
        // Eight-digit strings put alpha first: these four pairs keep their RGB and only raise the
        // alpha byte from 1A to 4D.
        addColorPair("#1A3D7EFF", "#4D3D7EFF");
        addColorPair("#1AFF3D3D", "#4DFF3D3D");
        addColorPair("#1AFF9E3D", "#4DFF9E3D");
        addColorPair("#1A31CC31", "#4D31CC31");
    }

    private void addColorPair(String lightColor, String darkColor){
        int lightColorInt = Color.parseColor(lightColor);
        int darkColorInt = Color.parseColor(darkColor);
        colorPairs.put(lightColorInt, darkColorInt);
    }

    @ColorInt
    private int findMappedColor(@ColorInt int lightColor){
        int idx = colorPairs.indexOfKey(lightColor);
        if (idx < 0){
            return -1;
        }
        return colorPairs.valueAt(idx);
    }

    @ColorInt
    public int getMappedColor(@ColorInt int lightColor){
        initColors();
        return findMappedColor(lightColor);
    }
}
