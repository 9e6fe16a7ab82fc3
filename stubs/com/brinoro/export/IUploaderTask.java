// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

/** One file to upload; the same members as the core request. */
public interface IUploaderTask extends com.brinoro.core.k {
}
