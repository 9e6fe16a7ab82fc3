/*
 * Mutable holder for one resource's path, duration and thumb list; the list starts empty, not
 * null.
 */
package com.taobao.tixel.magicwand.business.edit;

import com.taobao.tixel.magicwand.business.edit.editor.business.Thumb;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源文件数据
 *
 */
public class ResourceInfo {

    public String mPath;//资源地址

    public long mDurationUs;//资源时长

    public List<Thumb> mThumbList = new ArrayList<>();
}
