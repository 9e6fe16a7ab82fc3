/*
 * IOException that wraps the given l as error, uses its info as the message, and carries a file
 * type defaulting to -1.
 */
package com.taobao.taopai.business.module.upload;

import com.brinoro.core.l;

import java.io.IOException;

public class UploaderTaskException extends IOException {


    public int type = -1;

    public UploaderTaskException(l error) {
        this(error, -1);
    }

    public UploaderTaskException(l error, int type) {
        super(error.info);
        this.error = error;
        this.type = type;
    }


    public final l error;
}
