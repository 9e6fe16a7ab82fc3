/*
 * Holds a table indexed by NetworkStatus ordinal. NO maps to 1, NONE maps to 2, and every other
 * status keeps the array default of 0.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import anet.channel.status.NetworkStatusHelper;

import kotlin.Metadata;

@Metadata
public final class NetworkStatusMappings {
    /**
     * The array is sized to the full enum, so any status ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkStatusHelper.NetworkStatus.values().length];

    static {
        $EnumSwitchMapping$0[NetworkStatusHelper.NetworkStatus.NO.ordinal()] = 1;
        $EnumSwitchMapping$0[NetworkStatusHelper.NetworkStatus.NONE.ordinal()] = 2;
    }
}
