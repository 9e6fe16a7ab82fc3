/*
 * Adds a QNUISwitch to the form row as a trailing action and exposes it through getSwitch. The
 * switch is wrapped in a SwitchAction, whose big-font handler does nothing, so font changes on the
 * row leave the switch as it is.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 具有切换开关的FormItem
 */
public class QNUIFormSwitchItem extends QNUIFormItem {
    private QNUISwitch switchView;

    public QNUIFormSwitchItem(Context context) {
        this(context, null);
    }

    public QNUIFormSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass constructor, so the switch goes into the action row after the
        // inflated layout is in place.
        SwitchAction switchAction = new SwitchAction(context);
        addAction(switchAction);
        switchView = (QNUISwitch) switchAction.getView();
    }

    public QNUISwitch getSwitch() {
        return switchView;
    }

    public static class SwitchAction implements ItemAction {
        private QNUISwitch switchView;

        public SwitchAction(Context context) {
            switchView = new QNUISwitch(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            switchView.setLayoutParams(lp);
        }

        @Override
        public View getView() {
            return switchView;
        }

        /**
         * Left empty, so QNUIFormItem.setEnableBigFont reaches this action but changes nothing on
         * the switch.
         */
        @Override
        public void setEnableBigFont(boolean enableBigFont) {

        }

    }
}
