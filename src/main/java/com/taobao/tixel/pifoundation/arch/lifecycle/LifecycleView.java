/*
 * Joins the lifecycle callbacks with a getter for the backing view.
 */
package com.taobao.tixel.pifoundation.arch.lifecycle;

public interface LifecycleView extends Lifecycle, ViewProvider {
}
