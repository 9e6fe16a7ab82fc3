package com.taobao.android.alimedia.item;

import java.io.Serializable;

/**
 * 美型数据
 */
@Deprecated
public class AMShapeData implements Serializable {
}
