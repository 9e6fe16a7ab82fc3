package com.taobao.taopai.business.bizrouter.linkList;

/**
 * The pages of a scene in the order the flow walks them.
 */
public class Workflow extends TPLinkedList<WorkflowNode> {

    /**
     * The first page of the flow.
     */
    public WorkflowNode getStartNode() {
        Link<WorkflowNode> link = getFirst();
        return link == null ? null : link.data;
    }

    /**
     * The link of the first page, where a walk through the flow starts.
     */
    public Link<WorkflowNode> peekLink() {
        return getFirst();
    }

    public Link<WorkflowNode> getLastLink() {
        return getLast();
    }
}
