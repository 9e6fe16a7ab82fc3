/*
 * Runs the platform permission check that matches a record mode string and records on the recorder
 * model whether audio permission applies. Only "record_mode_video" counts as video; every other
 * string takes the picture path.
 */
package com.taobao.taopai.container.plugin.imp;

import android.app.Activity;

import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.container.plugin.IPlugin;

public class CheckPermissionPlugin extends AbstractRecordPlugin {


    private void checkPermissions(String recodemode) {
        boolean isVideo;
        if (recodemode.equals("record_mode_video")) {
            PermissionUtil.checkTaoPaiVideoPermissions((Activity) mContext.get());

            isVideo = true;
        } else {
            PermissionUtil.checkTaoPaiPicPermissions((Activity) mContext.get());
            isVideo = false;
        }
        // The flag is true only for video mode. Picture mode stores false, so the model is told
        // audio permission is not in play.
        mRecorderModel.setAudioPermission(isVideo);

    }

    @Override
    public void excute(Object data, IPlugin.PluginCallback callback) {
        checkPermissions((String) data);
    }

    @Override
    public String getName() {
        return "plugin_checkpermision";
    }
}
