/*
 * Plain holder for a grid's size, four margins and an index, with no behaviour.
 */
package com.taobao.tixel.content.grid;

public class GridSpec {
    public int gridWidth;
    public int gridHeight;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int gridIndex;
}
