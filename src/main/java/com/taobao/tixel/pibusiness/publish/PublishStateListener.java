/*
 * Callbacks for a publish preview: it is ready, a resolution was chosen, or the preview mode
 * changed.
 */
package com.taobao.tixel.pibusiness.publish;

@kotlin.Metadata
public interface PublishStateListener {
    void onPreviewReady();

    void setResolution(int i);

    void setPreviewMode(int previewMode);
}
