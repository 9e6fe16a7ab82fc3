// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

public class TaskError extends com.brinoro.core.l {
    public TaskError(String code, String subcode, String info) {
        super(code, subcode, info);
    }
}
