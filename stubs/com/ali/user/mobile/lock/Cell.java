// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.lock;

/** One point of the gesture grid: its number, grid place, centre on screen and draw state. */
public class Cell {
    public int number;
    public int row;
    public int col;
    public int xPos;
    public int yPos;
    public int type;
}
