package com.taobao.tixel.api.camera;

/**
 * a handle for camera operations.<p>
 * Serves as a tag.
 */
public interface CameraHandle {
}
