package com.taobao.taopai.api.extension;

/**
 * What an embedding app adds to a taopai page, made for the page by the factory set on
 * {@link com.taobao.taopai.embed.ExtensionModuleBootstrap} from the page's uri. The page releases
 * it when it closes.
 */
public interface ExtensionModule {

    /** Called when the page that made this module closes. */
    default void release() {
    }
}
