/*
 * Plain data record for one clip edit: an action type code, its value, the target clip id and an
 * apply-to-all flag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

public class ClipAction {
    /**
     * 操作类型
     */
    public int mActionType;
    /**
     * 需要设置的值
     */
    public Object mValue;
    /**
     * 操作对应的clip
     */
    public String mClipId;
    /**
     * 变速、变音、位移 是否对所有xx生效
     */
    public boolean isApplyAllClip;

}
