/*
 * Holds a single ExtensionProvider created by init from manifest meta-data, and hands out
 * extensions from it by type. init takes the biz code from photo_biz_code, or else from
 * video_biz_code. It then looks up umi_service_factory_<code>, or the default key, and creates
 * that class reflectively with its no-argument constructor. getService returns null until init
 * succeeds, and again after clear.
 */
package com.taobao.umipublish.extension;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.umipublish.biz.params.BizParams;

/**
 * 扩展服务定位器
 * <p>
 * 所有外部扩展能力通过 SPI 机制获取。
 */
public class ServiceLocator {

    /**
     * Shared static state: null means there is no provider. It is set by init and reset by clear.
     */
    private static ExtensionProvider serviceFactory;

    public static boolean isQinpaiBiz(){
        // The piBizLine parameter must equal qinpai exactly; a missing value defaults to empty and
        // yields false.
        String piBizLine = BizParams.getInstance().getParamOrDefault("piBizLine","");
        return TextUtils.equals(piBizLine,"qinpai");
    }

    /**
     * 清除扩展内容
     */
    public static void clear() {
        serviceFactory = null;
    }

    /**
     * 按类型获取扩展服务实例
     * 调用 init 时创建的 ExtensionProvider 的 getExtension
     *
     * @param serviceClass 服务接口类型
     * @param <T>          服务类型
     * @return 服务实例，不存在时返回 null
     */
    public static synchronized <T> T getService(@NonNull Class<T> serviceClass) {
        // Callers such as NavUtil treat null as no extension and fall back to built-in behavior.
        if (serviceFactory == null) {
            return null;
        }
        T service = serviceFactory.getExtension(serviceClass);
        return service != null ? service : null;
    }

    /**
     * 初始化 ServiceLocator
     * 解析逻辑：
     * 1. 从 context 获取 ApplicationInfo.metaData
     * 2. 使用 "umi_service_factory_" + biz_code 作为 key 获取 ServiceFactory 实现类名，没有时使用 umi_service_factory_default
     * 3. 反射调用对应的 ServiceFactory 构造方法创建 ExtensionProvider 实例
     *
     * @param context 应用上下文
     */
    public static void init(Context context){
        // Example: an empty photo_biz_code and a video_biz_code of "v1" give the key
        // umi_service_factory_v1. With both empty, init returns before reading the manifest and
        // keeps any earlier provider.
        String bizCode = BizParams.getInstance().getParam("photo_biz_code");
        if (TextUtils.isEmpty(bizCode)) {
            bizCode = BizParams.getInstance().getParam("video_biz_code");
        }
        if (TextUtils.isEmpty(bizCode)) {
            return;
        }
        String factoryKey = "umi_service_factory_" + bizCode;
        ApplicationInfo applicationInfo;
        try {
            // 1. 获取 ApplicationInfo
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return;
            }
        } catch (Exception e) {
            // Any failure to read the manifest leaves serviceFactory as it was.
            return;
        }
        // 2. 从 manifest meta-data 中获取 ServiceFactory 实现类名，并反射创建实例
        String factoryClassName = applicationInfo.metaData.getString(factoryKey);
        if (TextUtils.isEmpty(factoryClassName)) {
            // The default key is used only when the biz-specific key is missing or empty.
            factoryClassName = applicationInfo.metaData.getString("umi_service_factory_default");
        }
        if (TextUtils.isEmpty(factoryClassName)) {
            return;
        }
        try {
            Class<?> factoryClass = Class.forName(factoryClassName);
            // The class needs an accessible no-argument constructor and must implement
            // ExtensionProvider. Otherwise the exception is printed and the previous provider
            // stays.
            serviceFactory = (ExtensionProvider) factoryClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
