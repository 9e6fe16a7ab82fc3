/*
 * Builds an upload failure that wraps a TaskError with code "100" and checks that
 * PublishExceptionSupport maps it to the network error string resource.
 */
package com.taobao.taopai.business.share;

import static org.junit.Assert.assertEquals;

import com.brinoro.export.TaskError;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.UploaderTaskException;

import org.junit.Test;

/** The message the publish pages show for a failed upload. */
public class PublishExceptionSupportTest {

    @Test
    public void anUploadThatCouldNotConnectShowsTheNetworkMessage() {
        UploaderTaskException failure = new UploaderTaskException(new TaskError("100", "0", "connect failed"));
        assertEquals(R.string.taopai_publish_error_network, PublishExceptionSupport.getExceptionMessage(failure));
    }
}
