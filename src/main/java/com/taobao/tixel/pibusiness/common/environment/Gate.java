/*
 * Two queries a gate answers: whether it is enabled and whether it is visible.
 */
package com.taobao.tixel.pibusiness.common.environment;

public interface Gate {

      boolean isEnabled();

      boolean isVisible();
}
