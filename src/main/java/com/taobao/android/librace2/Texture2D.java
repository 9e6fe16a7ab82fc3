/*
 * Adds nothing, so it behaves exactly as BaseHandle.
 */
package com.taobao.android.librace2;

public class Texture2D extends BaseHandle{}
