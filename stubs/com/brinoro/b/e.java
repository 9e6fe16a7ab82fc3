// Stand-in for outside code: the file upload service's statistics adapter under its short name, written from its callers.
package com.brinoro.b;

import com.brinoro.portal.UploaderStatisticsImpl;

/** {@link UploaderStatisticsImpl} under its short name. */
public class e extends UploaderStatisticsImpl {
}
