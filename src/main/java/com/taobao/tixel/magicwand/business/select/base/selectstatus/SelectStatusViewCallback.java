/*
 * Host hooks for the finish button: its click, and whether the selection is complete.
 */
package com.taobao.tixel.magicwand.business.select.base.selectstatus;

public interface SelectStatusViewCallback {
    void onNextButtonClick();

    boolean checkDone();
}
