/*
 * Holds one saved camera adjustment as an action id, an integer value and an auto flag. Fastjson
 * maps these to the JSON keys action, value and isAuto, and the no-argument constructor leaves
 * isAuto false.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class AdjustAction implements Serializable {
    public AdjustAction() {
    }

    public AdjustAction(int action, int value, boolean isAuto) {
        mAction = action;
        mValue = value;
        mIsAuto = isAuto;
    }

    @JSONField(name = "action")
    public int mAction;
    @JSONField(name = "value")
    public int mValue;
    @JSONField(name = "isAuto")
    public boolean mIsAuto = false;
}
