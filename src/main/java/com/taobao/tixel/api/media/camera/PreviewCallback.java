/*
 * Receives a preview image description on configuration, and then each preview frame as a
 * TimedImage marked PassRef.
 */
package com.taobao.tixel.api.media.camera;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;

public interface PreviewCallback {

    void onPreviewConfigure(ImageDescription imageDescription);

    void onPreviewFrame(@PassRef TimedImage<?> timedImage);
}
