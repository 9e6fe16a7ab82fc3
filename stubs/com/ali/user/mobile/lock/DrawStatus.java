// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.lock;

import com.taobao.login4android.membercenter.R;

/** Outcome of one gesture draw: the hint text to show and its colour (a colour value). */
public enum DrawStatus {
    DEFAULT(R.string.aliuser_gesture_draw_hint, 0xFF333333),
    CORRECT_FISRT(R.string.aliuser_gesture_draw_again, 0xFF333333),
    CORRECT_SECOND(R.string.aliuser_gesture_set_success, 0xFF333333),
    ERROR_DIFFERENT(R.string.aliuser_gesture_error_different, 0xFFE53935),
    ERROR_FIVE(R.string.aliuser_gesture_error_five, 0xFFE53935);

    private final int strId;
    private final int colorId;

    DrawStatus(int strId, int colorId) {
        this.strId = strId;
        this.colorId = colorId;
    }

    public int getStrId() {
        return strId;
    }

    public int getColorId() {
        return colorId;
    }
}
