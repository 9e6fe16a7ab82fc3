// Stand-in for the video SDK's host file upload adapter interface.
package com.taobao.avplayer.common;

import java.util.Map;

/** Uploads a file (params filePath and bizcode) for the video SDK. */
public interface IDWFileUploadAdapter {
    void upload(Map<String, String> params, IDWFileUploadListener listener);
}
