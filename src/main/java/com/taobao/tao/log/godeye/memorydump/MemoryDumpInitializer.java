/*
 * Plugin entry point that wires the memory-dump controller into the IGodeye host. It stores the
 * host in the static mGodeye, which MemoryDumpController calls through, and registers the
 * controller. If a command was saved earlier, it installs the background joint point at once.
 */
package com.taobao.tao.log.godeye.memorydump;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.taobao.tao.log.godeye.api.control.IGodeye;
import com.taobao.tao.log.godeye.api.control.IGodeyeJointPointCenter;
import com.taobao.tao.log.godeye.api.plugin.IPluginInitializerContextAware;

public class MemoryDumpInitializer implements IPluginInitializerContextAware {

    public static IGodeye mGodeye;
    private MemoryDumpController mMemoryDumpController;
    private IGodeyeJointPointCenter mGodeyeJointPointCenter;
    private static MemoryDumpInitializer mInstance;
    Application mApplication;
    LocalCommandSyncUtil mLocalCommandSyncUtil;

    @Override
    public void init(Application application, IGodeye godeye) {
        if (application == null || godeye == null){
            return;
        }
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            String version = packInfo.versionName;
            String[] vars = version.split("\\.");
            if (vars.length<=3) { //版本号不超过3段时不启用
                return;
            }
        }catch (Throwable e){
            Log.e("god_eye_memorydump", "init error", e);
            return;
        }
        mApplication = application;
        mGodeye = godeye;
        mMemoryDumpController = new MemoryDumpController(mApplication);
        mLocalCommandSyncUtil = new LocalCommandSyncUtil(mApplication,MemoryDumpController.SPGROUPNAME);
        mGodeye.registerCommandController(mMemoryDumpController);

        // A saved command string from an earlier run restores the background trigger without
        // waiting for a new instruction. The task itself is reloaded later in isOverThreshold.
        if (mLocalCommandSyncUtil.getRawCommandString(mMemoryDumpController) == null){
            return;
        }else {
            mMemoryDumpController.installJointPoints();
        }
    }

}
