/*
 * Holds the ruler's mark values, their text labels, the x drawn for each mark, the centre offset
 * and the selected value. RulerView adds positions while drawing until isFull, then calls
 * computeSnap to choose the mark nearest a content x and set the current value. setScaleMark must
 * run before getMarkCount, isFull or isSelected, since they read the array.
 */
package com.taobao.tixel.magicwand.common.view.changespeed;

import java.util.ArrayList;
import java.util.List;

/**
 * 刻度尺 数据模型
 */
public class ScaleModel {

    /**
     * 30 candidate values: steps of 0.1 from 0.1 to 2.0, then steps of 0.2 up to 4.0.
     */
    public static final float[] SCALE_VALUES = {
        0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
        1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f,
        2.0f, 2.2f, 2.4f, 2.6f, 2.8f,
        3.0f, 3.2f, 3.4f, 3.6f, 3.8f,
        4.0f
    };

    private int rulerOffset;
    private float[] scaleMarks;
    private List<String> texts = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private float currentValue;

    public int getMarkCount() {
        return scaleMarks.length;
    }

    public int getOffset() {
        return rulerOffset;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public boolean isLongMark(int index) {
        // Long marks are index 0 and every fifth index after it (4, 9, 14…); with SCALE_VALUES
        // these are 0.1, 0.5 and 1.0 onward.
        return 0 == index || ((index + 1) % 5 == 0);
    }

    public boolean isFull() {
        return positions.size() >= scaleMarks.length;
    }

    public String getMarkText(int index) {
        // An index out of range gives ""; otherwise the label gets an "x" suffix, as in "1.5x".
        return 0 <= index && index < texts.size() ? texts.get(index) + "x" : "";
    }

    public void setOffset(int offset) {
        rulerOffset = offset;
    }

    public boolean isSelected(int i) {
        // Exact float comparison, so a value set from outside must equal an array entry bit for
        // bit.
        return (0 <= i && i < scaleMarks.length && Float.compare(scaleMarks[i], currentValue) == 0);
    }

    /**
     * Returns the signed distance from finalOffset to the chosen mark. Left of the first mark
     * picks the first, right of the last picks the last, and between two marks picks the nearer
     * one, with ties going left. With marks at 0 and 26, an offset of 20 passes mid 13, so it
     * picks the right mark and returns -6. An offset exactly on the first position matches no
     * branch and returns 0 without changing the value.
     */
    public int computeSnap(int finalOffset) {
        for (int i = 0; i < positions.size(); ++i) {
            int x = positions.get(i);
            if (0 == i && finalOffset < x) {
                setCurrentValue(scaleMarks[0]);
                return finalOffset - x;
            }

            if (i == positions.size() - 1 && finalOffset > x) {
                // texts holds one entry per mark, so this index is the last mark.
                setCurrentValue(scaleMarks[texts.size() - 1]);
                return finalOffset - x;
            }

            if (i + 1 < positions.size()) {
                int y = positions.get(i + 1);
                if (finalOffset > x && finalOffset <= y) {
                    int mid = (y - x) / 2;
                    int delta = finalOffset - x;
                    if (delta > mid) {// 靠近右边刻度
                        setCurrentValue(scaleMarks[i + 1]);
                        return finalOffset - y;
                    } else { // 靠近左边刻度
                        setCurrentValue(scaleMarks[i]);
                        return finalOffset - x;
                    }
                }
            }
        }

        return 0;
    }

    public void addPosition(int position) {
        positions.add(position);
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setScaleMark(float[] scaleMarks) {
        this.scaleMarks = scaleMarks;
        texts.clear();
        for (int i = 0; i < scaleMarks.length; ++i) {
            texts.add(String.valueOf(scaleMarks[i]));
        }
    }
}
