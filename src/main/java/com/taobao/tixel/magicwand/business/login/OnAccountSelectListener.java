/*
 * Callback for a picked account row, given its index and account name.
 */
package com.taobao.tixel.magicwand.business.login;

import kotlin.Metadata;

@Metadata
public interface OnAccountSelectListener
{
    void onItemClick(int index, String name);
}
