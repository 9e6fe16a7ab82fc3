package com.taobao.tixel.magicwand.business.edit;

/**
 * Marks clips whose text style can be edited, so seeking onto one refreshes the style panel.
 */
public interface ClipEditable {
}
