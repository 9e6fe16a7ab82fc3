/*
 * Holds one static helper that picks, from an array of filters, those attached to a given track
 * number that are also instances of a given class.
 */
package com.taobao.taopai.business.template.mlt.impl;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTFilter;

import java.util.ArrayList;

public class MLTUtil {

    public static transient volatile IpChange $ipChange;

    public MLTUtil() {
    }

    @NonNull
    public static <T extends MLTFilter, E extends MLTFilter> ArrayList<T> findAnimationFilterByTrack(int i, Class<T> cls, @NonNull E[] filters) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ArrayList) ipChange.ipc$dispatch("e0457271", new Object[]{new Integer(i), cls, filters});
        } else {
            ArrayList arrayList = new ArrayList<>();
            for (E filter : filters) {
                if (i == filter.getTrack() && cls.isInstance(filter)) {
                    arrayList.add(filter);
                }
            }
            return arrayList;
        }
    }
}
