/*
 * Declares one hook, interceptBack, that returns a boolean to its caller.
 */
package com.taobao.tixel.pibusiness.select.edit.select;

public interface BackInterceptor {

    boolean interceptBack();
}
