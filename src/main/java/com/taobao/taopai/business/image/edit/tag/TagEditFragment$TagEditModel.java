/*
 * Serializable settings for tag input: whether the length hint is shown, and the maximum length
 * that the hint counts against.
 */
package com.taobao.taopai.business.image.edit.tag;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

/**
 * 数据模型
 */
public class TagEditFragment$TagEditModel implements Serializable {
   public static transient volatile IpChange $ipChange;

   // 是否开启标签输入长度提示 默认开启
   public boolean openTagLengthHint = true;

   // 最大可输入长度 默认10个字
   public int maxTagLength = 10;
}
