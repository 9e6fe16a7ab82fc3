package com.taobao.tixel.magicwand.business.edit.adjust;

/**
 * Callbacks from the adjust panel (AdjustContainerView) to whoever applies the values.
 */
public interface AdjustCallbacks {
    interface Listener {
        /**
         * One-key adjust was requested.
         */
        void onApply();

        /**
         * param is the adjust key; value is the slider fraction.
         */
        void onValueChanged(String param, float value);

        /**
         * The apply-to-all switch changed.
         */
        void onEnabledChanged(boolean enabled);

        void onReset();
    }
}
