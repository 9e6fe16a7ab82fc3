// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

public interface ITaskResult extends com.brinoro.core.e {
}
