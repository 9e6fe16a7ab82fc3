/*
 * Reports the outcome of a template operation as a string, through either success or failure.
 */
package com.taobao.tixel.pibusiness.creator.template;

public interface TemplateCallback {
    void onFail(String str);

    void onSuccess(String str);
}
