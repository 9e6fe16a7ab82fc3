package com.taobao.taopai.business.beautyfilter;

/**
 * Told when a panel of the record page (filters, stickers) has been closed.
 */
public interface WindowDismissListener {

    void windowDismiss();
}
