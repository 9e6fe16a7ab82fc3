package com.taobao.avplayer;

/** The players' default alarm (play success/failure monitoring) adapter; the player context holds it. */
public class DWAlarmAdapter {
}
