/*
 * Static entry point to the native engine. initSDK loads the required native libraries in a fixed
 * order and stops with a negative code at the first required one that fails. It then records the
 * app's debuggable flag and runs native init, and it marks the SDK initialised only when native
 * init returns 0. The remaining statics pass parameters and version queries straight to native
 * code, or route log reports to the single registered IReporter.
 */
package com.alibaba.marvel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.EngineParam;
import com.alibaba.marvel.java.IReporter;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.TLogCallback;
import com.taobao.android.librace.RaceLoader;
import com.taobao.android.remoteso.RemoteSo;
import com.taobao.android.remoteso.api.loader.LoadResult;

import java.io.File;

@Keep
public class Marvel {
    private static final String TAG = "Marvel";

    // seek阶段
    // 正在seek
    public static int SEEK_GOING = 1;
    // seek开始
    public static int SEEK_START = 2;
    // seek结束
    public static int SEEK_END = 3;

    // 资源类型：图片
    public static int RES_TYPE_IMAGE = 1;
    // 资源类型：媒体文件 (视频/音频)
    public static int RES_TYPE_MEDIA = 2;
    // 资源类型：特效文件
    public static int RES_TYPE_TEX_EFFECT = 3;


    /**
     * Readers copy this into a local before the null check, so a concurrent setReporter cannot
     * clear it between the check and the call.
     */
    private static IReporter sReporter;
    private static boolean isDebug;

    public static Project createProject() {
        return new Project();
    }

    /**
     * The result of load is ignored and no inspector is given, so a failed load still returns the
     * Project.
     */
    @Deprecated
    public static Project createProject(String path) {
        Project obj = new Project();
        obj.load(path,null);
        return obj;
    }

    /**
     * Uses the class loader that loaded Marvel. A missing class is logged and yields null rather
     * than an exception.
     */
    public static Class<?> findClass(String name){
        try {
            return Marvel.class.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Clazz Not Found : "+name);
            e.printStackTrace();
        }
        return null;
    }

    public static int getStrParam(int key, StringBuilder value) {
        return cGetStrParam(key, value);
    }

    /**
     * Returns a constant built into the class; no native call is made.
     */
    public static String getUniqueId() {
        return "bff515b78";
    }

    public static int getVersionCode() {
        return cGetVersionCode();
    }

    public static String getVersionName() {
        JString jStr = new JString();
        cGetVersionName(jStr);
        return jStr.toString();
    }

    private static boolean hasInit = false;
    /**
     * Return codes: -1 when the audio libraries, the Race libraries or MarvelJni fail to load, and
     * -2 when the MNN libraries fail. Otherwise it returns the code from cInitSDK. Synchronized,
     * and once hasInit is set later calls return 0 at once. A failure leaves hasInit false, but
     * the loader classes keep their first result, so a retry gives the same outcome.
     */
    public synchronized static int initSDK(Context context) {
        if(!hasInit) {
            // The first call here triggers the loader's static initialiser, which does the actual
            // library loading.
            if(!TaoAudioLoader.initialize()) {
                return -1;
            }

            if(!MnnLoader.initialize()) {
                return -2;
            }

            // preload
            try {
                // A failure here is only logged and does not stop initialisation.
                System.loadLibrary("taopai_data_core");
            }
            catch (UnsatisfiedLinkError error) {
                Log.e(TAG, "initSDK: ", error);
            }

            if(!RaceLoader.initialize()) {
                return -1;
            }

            int ret = load(context,  "MarvelJni");
            if(ret != 0) {
                return -1;
            }
            try {
                // Tests the FLAG_DEBUGGABLE bit of the app flags; any exception counts as not
                // debuggable.
                isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                Log.e(TAG, "initSDK: ", e);
                isDebug = false;
            }
            ret = cInitSDK(new EngineParam(context, true));
            if(ret == 0) {
                hasInit = true;
            }
            return ret;
        }
        return 0;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isInit() {
        return hasInit;
    }

    /**
     * Loads through RemoteSo and returns -1 when the result reports failure. On
     * UnsatisfiedLinkError it logs the expected path in nativeLibraryDir and whether that file
     * exists, then returns -1. Other exceptions propagate to initSDK.
     */
    private static int load(Context context, String soName) {
        try {
            LoadResult loadResult = RemoteSo.loader().load(soName);
            if (!loadResult.isSuccess()) {
                Log.e(TAG, loadResult.toString());
                return -1;
            }
        } catch (UnsatisfiedLinkError  e) {
            e.printStackTrace();
            File so = new File(context.getApplicationInfo().nativeLibraryDir + "/lib"+soName+".so");
            Log.e(TAG, " " + so.getAbsolutePath() + " exists="+so.exists());
            return -1;
        }
        return 0;
    }

    @Keep
    private static void nativeReport(int level, String module, String message) {
        IReporter reporter = sReporter;
        if(reporter != null) {
            reporter.onReport(level,module,message);
        }
    }

    public static void report(final int level, final String module, final String message) {
        IReporter reporter = sReporter;
        if(reporter != null) {
            reporter.onReport(level,module,message);
        }
    }

    public static int setConfig(String config) {
        return cSetConfig(config);
    }

    public static int setParam(int key, double value) {
        return cSetDblParam(key, value);
    }

    public static int setParam(int key, long value) {
        return cSetI64Param(key, value);
    }

    public static int setParam(int key, String value) {
        return cSetStrParam(key, value);
    }

    public static void setReporter(IReporter reporter) {
        sReporter = reporter;
    }

    /**
     * Replaces any reporter set earlier. A null argument installs a reporter that drops every
     * message.
     */
    @Deprecated
    public static void setTlogCallback(final TLogCallback tlogCallback) {
        sReporter = new IReporter() {
            @Override
            public void onReport(final int level, final String module, final String message) {
                if(tlogCallback != null) {
                    tlogCallback.tlogPrint(level, module, message);
                }
            }
        };

    }

    /**
     * Clears hasInit so the next initSDK redoes native init. Libraries already loaded stay loaded.
     */
    public synchronized static void unInitSDK() {
        cUnInitSDK();
        hasInit = false;
    }


    private static native int cGetStrParam(int key, StringBuilder value);
    private static native int cGetVersionCode();
    private static native int cGetVersionName(JString jStr);
    private static native int cInitSDK(EngineParam param);
    private static native int cSetConfig(String option);
    private static native int cSetDblParam(int key, double value);
    private static native int cSetI64Param(int key, long value);
    private static native int cSetStrParam(int key, String value);
    private static native void cUnInitSDK();
}
