// Stand-in for the image SDK's default statistics: logs the clicks when no statistics adapter is set.
package com.taobao.taopai.business.image.adaptive.impl;

import android.util.Log;

import com.taobao.taopai.business.image.adaptive.stat.Statistic;

import java.util.Arrays;

public class DefaultStatistic implements Statistic {

    @Override
    public void buttonClicked(String page, String control, String... args) {
        Log.d("Pissarro", page + " " + control + " " + Arrays.toString(args));
    }
}
