/*
 * Plain data for one bottom-menu entry: text and icon resource ids, an integer action code, and
 * whether a clip must be selected first. The constructor never sets isEnable, so it stays true.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

public class BottomNavData {

    public int textResId;//文字资源ID

    public int iconResId;//图标资源ID

    public int actionType;//操作类型

    public boolean isNeedSelectClip = false;//是否需要被先选中clip才能进行操作

    public boolean isEnable = true;//默认可点击

    public BottomNavData(int textResId, int iconResId, int actionType, boolean isNeedSelectClip) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.actionType = actionType;
        this.isNeedSelectClip = isNeedSelectClip;
    }
}
