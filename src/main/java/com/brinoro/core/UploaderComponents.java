/*
 * Bundles the settings, logger and usage reporter that Uploader.initialize receives.
 */
package com.brinoro.core;

import androidx.annotation.NonNull;

public interface UploaderComponents {
    @NonNull
    InstanceSettings getSettings();
    
    Logger getLogger();

    public UsageReporter getReporter();
}
