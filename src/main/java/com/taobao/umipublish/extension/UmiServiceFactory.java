package com.taobao.umipublish.extension;

import androidx.annotation.NonNull;

/**
 * The app's ExtensionProvider, named in the Manifest meta-data "umi_service_factory_default": hands
 * out the publish page's extensions by interface, null for any other type.
 */
public class UmiServiceFactory implements ExtensionProvider {

    @Override
    public <T> T getExtension(@NonNull Class<T> clazz) {
        Object extension = null;
        if (clazz == PublishActionHandler.class) {
            extension = new PublishActionHandlerImpl();
        } else if (clazz == UrlNavigator.class) {
            extension = new DefaultUrlNavigator();
        } else if (clazz == PublishExitHandler.class) {
            extension = new PublishExitDialogHandler();
        } else if (clazz == ModuleRegistrar.class) {
            extension = new UmiModuleRegistrar();
        }
        return clazz.cast(extension);
    }
}
