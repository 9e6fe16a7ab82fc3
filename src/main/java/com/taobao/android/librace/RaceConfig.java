/*
 * Switch initEngine reads to decide whether to send billing parameters.
 */
package com.taobao.android.librace;

public final class RaceConfig {
    public static final Boolean billingEnabled = true;//是否开启引擎计费功能
}
