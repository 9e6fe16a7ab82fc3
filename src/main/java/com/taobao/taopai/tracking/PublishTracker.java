package com.taobao.taopai.tracking;

/**
 * Told of each step of a publish: the video and cover uploads and the publish request.
 */
public interface PublishTracker {
    void uploadVideoBegin(String localPath);

    void uploadVideoSuccess(String localPath, String videoUrl, String fileId);

    void uploadVideoFailed(Throwable error);

    void uploadImageBegin(String localPath);

    void uploadImageSuccess(String localPath, String imageUrl);

    void uploadImageFailed(Throwable error);

    void publishBegin();

    void publishSuccess(String id);

    void publishFailed(Throwable error);
}
