package com.taobao.login4android.membercenter.account.widget;

/**
 * Geometry helper of {@link LockView}.
 */
class LockUtil {
    /**
     * @return whether the touch point (x, y) lies within radius plus slop of the centre (cx, cy).
     */
    static boolean inCircle(float x, float y, int radius, int cx, int cy, int slop) {
        float dx = x - cx;
        float dy = y - cy;
        float reach = radius + slop;
        return dx * dx + dy * dy <= reach * reach;
    }
}
