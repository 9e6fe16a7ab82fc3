/*
 * Plain serializable holder of public video fields; tagStr starts with a fixed default value.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;

public class AddVideoParams implements Serializable {
    public String title;

    public String fileId;

    public String description;

    public String tagStr = "Montag";

}
