package com.taobao.tixel.dom.v1;

/**
 * A line of text with its box; box edges are given with a unit.
 */
public interface TextTrack extends Track {

    float getBottomValue();

    float getFontSize();

    float getLeftValue();

    float getRightValue();

    String getText();

    int getTextColor();

    float getTopValue();

    int getTypeface();

    void setBottom(float bottom, int unit);

    void setFontSize(float fontSize);

    void setLeft(float left, int unit);

    void setRight(float right, int unit);

    void setText(String text);

    void setTextColor(int textColor);

    void setTop(float top, int unit);

    void setTypeface(int typeface);
}
