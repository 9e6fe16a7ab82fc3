package com.taobao.tixel.util.ui;

/**
 * Another name for {@link StatusBarUtil}.
 */
public class StatusBarUtils extends StatusBarUtil {
}
