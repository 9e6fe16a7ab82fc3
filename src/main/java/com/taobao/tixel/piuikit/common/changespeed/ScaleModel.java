/*
 * Holds the ruler's speed marks, their label text, the x position of each drawn tick, the center
 * offset and the selected value. RulerView records positions while drawing. It then calls
 * snapToPosition with the content x under the center to pick the nearest tick and learn how far
 * off it is.
 */
package com.taobao.tixel.piuikit.common.changespeed;

import java.util.ArrayList;
import java.util.List;

public class ScaleModel {
    public static final float[] scaleValues = {
            0.1F, 0.2F, 0.3F, 0.4F, 0.5F,
            0.6F, 0.7F, 0.8F, 0.9F, 1.0F,
            1.1F, 1.2F, 1.3F, 1.4F, 1.5F,
            1.6F, 1.7F, 1.8F, 1.9F, 2.0F,
            2.2F, 2.4F, 2.6F, 2.8F, 3.0F,
            3.2F, 3.4F, 3.6F, 3.8F, 4.0F
    };

    //每一刻的倍速值
    private float[] scaleMarks;

    /**
     * String form of each mark, index for index with scaleMarks, rebuilt by setScaleMark.
     */
    private List<String> texts = new ArrayList<>();

    private int offsetX;

    private float currentValue;

    /**
     * Left x of each tick, in draw order.
     */
    private List<Integer> markPositions = new ArrayList<>();

    //获取分割项的总数
    public int getScaleCount() {
        // setScaleMark must run first, since scaleMarks starts null.
        return scaleMarks.length;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * 当前值
     */
    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * @return 是否把所有项填充完了
     */
    public boolean isFull() {
        return markPositions.size() >= scaleMarks.length;
    }

    /**
     * 是否大刻度
     */
    public boolean isMajorTick(int index) {
        // Indexes 0, 4, 9, 14 and so on are major; with marks from 0.1 in 0.1 steps, those are
        // 0.1, 0.5, 1.0 and 1.5.
        return index == 0 || (index + 1) % 5 == 0;
    }

    /**
     * 获取标签的文字
     */
    public String getLabel(int index) {
        // E.g. mark 0.5 gives "0.5x"; an index outside the list gives an empty string.
        return index >= 0 && index < texts.size() ? texts.get(index) + "x" : "";
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 是否被选中
     */
    public boolean isSelected(int index) {
        // Uses exact float equality, so the value must be exactly one of the marks.
        return index >= 0 && index < scaleMarks.length
                && Float.compare(scaleMarks[index], currentValue) == 0;
    }

    /**
     * 滚动结束后，滚动到合适的位置
     */
    public int snapToPosition(int currentScrollX) {
        // Returns how far x lies past the chosen tick: negative before the first tick and positive
        // after the last. Between two ticks the midpoint goes to the lower one: with ticks at 100
        // and 126 the half gap is 13, so 113 picks 100 and returns 13, while 114 picks 126 and
        // returns -12. With no positions, or with x exactly on the first tick, it returns 0 and
        // leaves the value unchanged.
        for (int i = 0; i < markPositions.size(); i++) {
            int firstScrollX = markPositions.get(i);
            if (i == 0 && currentScrollX < firstScrollX) {
                setCurrentValue(scaleMarks[0]);
                return currentScrollX - firstScrollX;
            }

            if (i == markPositions.size() - 1 && currentScrollX > firstScrollX) {
                setCurrentValue(scaleMarks[texts.size() - 1]);
                return currentScrollX - firstScrollX;
            }

            if ((i + 1) < markPositions.size()) {
                int nextScrollX = markPositions.get(i + 1);
                if (currentScrollX > firstScrollX && currentScrollX <= nextScrollX) {
                    int half = (nextScrollX - firstScrollX) / 2;
                    if (currentScrollX - firstScrollX > half) {
                        setCurrentValue(scaleMarks[i + 1]);
                        return currentScrollX - nextScrollX;
                    } else {
                        setCurrentValue(scaleMarks[i]);
                        return currentScrollX - firstScrollX;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 缓存偏移位置
     */
    public void addMarkPosition(int offset) {
        markPositions.add(offset);
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * 设置每一刻的倍速值
     */
    public void setScaleMark(float[] scaleMarks) {

        this.scaleMarks = scaleMarks;
        texts.clear();

        for (int i = 0; i < scaleMarks.length; i++) {
            texts.add(String.valueOf(scaleMarks[i]));
        }
    }
}
