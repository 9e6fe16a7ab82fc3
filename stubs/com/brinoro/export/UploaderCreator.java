// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

public final class UploaderCreator {
    private UploaderCreator() {
    }

    public static IUploaderManager get() {
        return (IUploaderManager) com.brinoro.core.UploaderFactory.getDefaultInstance();
    }
}
