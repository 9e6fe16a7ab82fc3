/*
 * Callback for a tapped template card, given its data position.
 */
package com.taobao.tixel.pibusiness.template.list.classify;

public interface OnTemplateClickListener {
    void onTemplateClick(int position);
}
