package com.taobao.taopai.business.project;

import java.io.Serializable;

/**
 * The face template chosen for a project.
 */
public class SimpleFaceInfo implements Serializable {
    public String templateID;
    public String name;
}
