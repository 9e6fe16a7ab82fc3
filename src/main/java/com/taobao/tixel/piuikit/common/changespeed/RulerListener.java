package com.taobao.tixel.piuikit.common.changespeed;

/**
 * onValueChanged fires during drags, and onScrollSettled after each snap, also one that did not
 * move the ruler.
 */
public interface RulerListener {
    /**
     * 监听标尺滚动时选中值的变化
     */
    void onValueChanged(float value);

    /**
     * 监听标尺滚动停止时，选中的值
     */
    void onScrollSettled(float value);
}
