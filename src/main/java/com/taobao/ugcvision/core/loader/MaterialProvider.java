/*
 * Bundles the media loader, text loader and file resolver that ScriptSource.prepare receives.
 */
package com.taobao.ugcvision.core.loader;

import androidx.annotation.NonNull;

/***
 *  All of material loaders
 */
public interface MaterialProvider {

    @NonNull
    IMaterialLoader getMaterialLoader();

    @NonNull
    TextLoader getTextLoader();

    @NonNull
    FileResolver getFileResolver();
}
