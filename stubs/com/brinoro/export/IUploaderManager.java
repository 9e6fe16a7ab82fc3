// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

import android.os.Handler;

/** The uploader with named operations; the same engine as the core one. */
public interface IUploaderManager extends com.brinoro.core.i {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);

    boolean pauseAsync(IUploaderTask task);

    boolean resumeAsync(IUploaderTask task);
}
