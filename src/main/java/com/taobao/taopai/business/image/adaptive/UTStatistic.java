/*
 * Reports a button click by passing the spm ID, biz type and extra arguments, tagged CT.Button, to
 * a.a_2.a.
 */
package com.taobao.taopai.business.image.adaptive;

import com.taobao.statistic.CT;
import com.taobao.statistic.a;
import com.taobao.taopai.business.image.adaptive.stat.Statistic;

public class UTStatistic implements Statistic {

    @Override
    public void buttonClicked(String spmID, String bizType, String... args) {
        a.a_2.a(spmID, CT.Button, bizType, args);
    }
}
