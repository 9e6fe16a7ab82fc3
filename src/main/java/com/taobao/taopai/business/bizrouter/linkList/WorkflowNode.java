package com.taobao.taopai.business.bizrouter.linkList;

/**
 * A page of a linked-list workflow: its name and the url that opens it ("end" for the end of
 * the flow).
 */
public class WorkflowNode {
    public String pageName;
    public String pageUrl;
}
