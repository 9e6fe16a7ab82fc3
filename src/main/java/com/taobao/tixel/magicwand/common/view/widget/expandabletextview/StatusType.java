/*
 * The two states of an ExpandableTextView that a StatusHolder stores.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
