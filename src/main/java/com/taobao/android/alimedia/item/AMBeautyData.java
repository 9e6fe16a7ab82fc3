package com.taobao.android.alimedia.item;

import java.io.Serializable;

/**
 * 美颜数据
 */
@Deprecated
public class AMBeautyData implements Serializable {

}
