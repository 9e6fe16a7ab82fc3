/*
 * Builds an a_2 from the application and fills it in. ttid and appName come from
 * com.taobao.update.i.a helpers, and the rest are a fixed hz string, the launcher icon as gmv,
 * CustomUpdateImp as gmI, autoStart and gmw set true, and gmy and gmA set false. It then hands the
 * object to c_2.bJA().a together with false.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.app.Application;
import android.content.Context;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.updata.CustomUpdateImp;
import com.taobao.update.a_2;
import com.taobao.update.c_2;

public final class UpdateInit {
    public final void init() {
        final Application application = MagicWandApplication.getApplication();
        final a_2 updateConfig = new a_2(application);
        final Context context = application;
        updateConfig.ttid = com.taobao.update.i.a.gt(context);
        updateConfig.hz = "magicwand_android";
        updateConfig.appName = com.taobao.update.i.a.gs(context);
        updateConfig.gmv = R.mipmap.ic_launcher;
        updateConfig.autoStart = true;
        updateConfig.gmw = true;
        updateConfig.gmy = false;
        updateConfig.gmA = false;
        updateConfig.gmI = CustomUpdateImp.class;
        c_2.bJA().a(updateConfig, false);
    }
}
