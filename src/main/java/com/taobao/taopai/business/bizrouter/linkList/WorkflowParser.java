/*
 * Builds linked-list flows from the JSON workflow description and stores them in a repository.
 * Each scene entry becomes a Workflow whose nodes follow the order its pages are listed in. Each
 * node carries the page name and the url that the graph parser's page2Url gives for it.
 */
package com.taobao.taopai.business.bizrouter.linkList;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

/**
 * Reads a workflow description into linked-list workflows: for each scene its pages in the
 * order they are listed.
 */
public class WorkflowParser {

    public static String page2Url(String pageName) {
        return com.taobao.taopai.business.bizrouter.grap.WorkflowParser.page2Url(pageName);
    }

    public void parse(WorkflowRepo repo, String json) {
        WorkFlowData data = JSON.parseObject(json, WorkFlowData.class);
        if (data == null || data.getWorkflows() == null) {
            return;
        }
        for (WorkFlowData.WorkflowsBean bean : data.getWorkflows()) {
            // An entry without a page list adds nothing, but an empty list still stores a flow
            // whose start node is null.
            if (bean.getPages() == null) {
                continue;
            }
            Workflow workflow = new Workflow();
            for (WorkFlowData.WorkflowsBean.PagesBean page : bean.getPages()) {
                WorkflowNode node = new WorkflowNode();
                node.pageName = page.getName();
                node.pageUrl = page2Url(page.getName());
                workflow.add(node);
            }
            // A repeated scene name replaces the flow stored earlier.
            repo.addWorkflow(bean.getName(), workflow);
        }
    }
}
