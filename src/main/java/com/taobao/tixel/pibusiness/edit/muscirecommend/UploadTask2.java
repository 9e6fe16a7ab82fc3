/*
 * Abstract class implementing com.brinoro.core.k with no members of its own.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

public abstract class UploadTask2 implements com.brinoro.core.k {
}
