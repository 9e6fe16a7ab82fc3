// Stand-in for outside code: the usage-charge reporter; records go to the log (no charge server).
package com.taobao.android.taopai.charge.report;

import android.util.Log;

import com.taobao.android.taopai.charge.data.TpChargeBean;

public class ChargeReporter {
    private static final ChargeReporter INSTANCE = new ChargeReporter();

    public static ChargeReporter getInstance() {
        return INSTANCE;
    }

    public void report(TpChargeBean bean) {
        Log.i("ChargeReporter", String.valueOf(bean));
    }
}
