package com.taobao.umipublish.extension;

import androidx.annotation.NonNull;

/*
 * umi-publish 通过 ServiceLocator SPI 机制获取的扩展能力
 *
 * 在 Manifest 中声明 SPI 实现类即可:
 * <meta-data android:name="umi_service_factory_default" android:value="com.example.MyServiceFactory" />
 */
public interface ExtensionProvider {

    <T> T getExtension(@NonNull Class<T> clazz);
}
