/*
 * Callbacks for the footer's two buttons and the shared check that enables both.
 */
package com.taobao.tixel.magicwand.business.select.base.footer;

public interface FooterListener {
    void onNextClicked();

    void onTemplateClicked();

    boolean isNextEnabled();
}
