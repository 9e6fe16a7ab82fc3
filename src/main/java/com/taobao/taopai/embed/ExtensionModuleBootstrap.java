package com.taobao.taopai.embed;

import android.net.Uri;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.tixel.api.function.TixelBiFunction;

/**
 * Where an embedding app sets the factory that makes a page's {@link ExtensionModule} from the
 * page (its object locator) and the uri it was opened with. With no factory set, pages run
 * without extension.
 */
public final class ExtensionModuleBootstrap {

    private static volatile TixelBiFunction<ObjectLocator, Uri, ExtensionModule> factory;

    private ExtensionModuleBootstrap() {
    }

    public static TixelBiFunction<ObjectLocator, Uri, ExtensionModule> getExtensionModuleFactory() {
        return factory;
    }

    public static void setExtensionModuleFactory(
            TixelBiFunction<ObjectLocator, Uri, ExtensionModule> moduleFactory) {
        factory = moduleFactory;
    }
}
