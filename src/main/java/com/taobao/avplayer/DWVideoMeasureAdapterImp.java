/*
 * Supplies the player's measurement adapter: a speed figure read from a network monitor call and
 * scaled by eight, and a low-performance check that returns false for every context.
 */
package com.taobao.avplayer;

import android.util.Log;

import anet.channel.monitor.b;

import com.taobao.avplayer.common.IDWVideoMeasureAdapter;

public class DWVideoMeasureAdapterImp implements IDWVideoMeasureAdapter {
    private int lastNetSpeed = -1;

    @Override
    public int getNetSpeedValue() {

        // Integer.MAX_VALUE is the result whenever the read throws, so callers see a failure as
        // the highest possible speed.
        int netSpeed = Integer.MAX_VALUE;
        try {
            double d = b.jE().jG();
            // The cast applies after the multiply, so 12.9 gives (int)103.2 = 103.
            netSpeed = (int)(d * 8);
        }catch (Exception e){
            Log.d("DWVideoMeasureAdapter", " DWVideoMeasureAdapter getNetSpeedValue error:" + e.getMessage());
            return Integer.MAX_VALUE;
        }
        return netSpeed;
    }

    @Override
    public boolean isLowPerformance(DWContext dwContext) {
        return false;
    }

}
