// Stand-in for the uploader's queued task model: one file to upload, as the upload queue holds it.
package com.brinoro.implement.model;

import com.brinoro.core.UploadRequest;

/** A file to upload (the members of an upload request) as an upload queue holds it. */
public interface UploadTask2 extends UploadRequest {
}
