package com.taobao.android.librace.platform;

/**
 * A touch on the effect view: its action, pointer id and position relative to the view (0..1).
 */
public class RaceTouchEvent {
    public int actionType;
    public int touchId;
    public float x;
    public float y;
}
