// Stand-in for outside code: the file upload service's log adapter under its short name, written from its callers.
package com.brinoro.b;

import com.brinoro.portal.UploaderLogImpl;

/** {@link UploaderLogImpl} under its short name. */
public class d extends UploaderLogImpl {
}
