package com.taobao.taopai.business.bizrouter.grap;

/**
 * A page of a graph workflow: its name, the url that opens it, and how it is opened
 * ("newFlag" opens it without waiting for its result).
 */
public class WorkflowNode {
    public String pageName;
    public String pageUrl;
    public String pageFlag = "";
}
