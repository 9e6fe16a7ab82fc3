package com.taobao.avplayer;

import android.content.Context;

import com.taobao.avplayer.common.IDWConfigParamsAdapter;
import com.ut.device.UTDevice;

/**
 * Supplies the device utdid by delegating to UTDevice.getUtdid with the given context.
 */
public class UtdidConfigParamsAdapter implements IDWConfigParamsAdapter {
    public String getUtdid(Context c){
        return UTDevice.getUtdid(c);
    }
}
