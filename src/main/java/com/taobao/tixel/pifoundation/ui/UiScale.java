/*
 * Converts between dp and px through whatever UiDelegate the config registry holds, and returns
 * the input unchanged when none is registered.
 */
package com.taobao.tixel.pifoundation.ui;

public final class UiScale {
    public static final UiScale instance = new UiScale();

    /**
     * mode 0: dp 转 px，mode 1: px 转 dp；没有适配器或其他 mode 时原样返回
     */
    public static final float adjust(int mode, float value) {
        // Looked up on each call; a component of another type under this key throws
        // ClassCastException.
        UiDelegate delegate = (UiDelegate) ConfigRegistry.instance.getConfig().getComponent("ui_adapter_interface");
        if (delegate != null) {
            switch (mode) {
                case 0:
                    value = delegate.dpToPx(value);
                    break;
                case 1:
                    value = delegate.pxToDp(value);
                    break;
            }
        }
        return value;
    }

    private UiScale() {
    }

}
