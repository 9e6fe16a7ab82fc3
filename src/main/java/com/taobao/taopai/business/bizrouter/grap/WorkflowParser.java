package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads the graph workflow description: for each scene its pages in order (the first is the
 * start node, the entrance page follows it) and, for each page, the actions that lead to
 * another page under a branch name.
 */
public class WorkflowParser {
    private static final String PAGE_URL_PREFIX = "http://h5.m.taobao.com/taopai/";

    /**
     * The url of a page name: "end" stays the end marker, a full url stays as it is, any other
     * name is a taopai page.
     */
    public static String page2Url(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        if ("end".equals(pageName) || pageName.contains("://")) {
            return pageName;
        }
        return PAGE_URL_PREFIX + pageName + ".html";
    }

    public static String getPageUrlByName(String pageName) {
        return page2Url(pageName);
    }

    public WorkflowRepo parse(String dsl) {
        WorkflowRepo repo = new WorkflowRepo();
        WorkFlowData data = JSON.parseObject(dsl, WorkFlowData.class);
        if (data == null || data.getWorkflows() == null) {
            return repo;
        }
        for (WorkFlowData.WorkflowsBean bean : data.getWorkflows()) {
            if (bean.getPages() == null) {
                continue;
            }
            LinkedHashSet<String> vertexs = new LinkedHashSet<>();
            List<String[]> edges = new ArrayList<>();
            for (WorkFlowData.WorkflowsBean.PagesBean page : bean.getPages()) {
                vertexs.add(page.getName());
            }
            for (WorkFlowData.WorkflowsBean.PagesBean page : bean.getPages()) {
                if (page.getActions() == null) {
                    continue;
                }
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean action : page.getActions()) {
                    vertexs.add(action.getDestination());
                    String branch = action.getBranch() == null ? "" : action.getBranch();
                    edges.add(new String[]{page.getName(), action.getDestination(), branch});
                }
            }
            Workflow workflow = new Workflow.Builder().addVertexs(vertexs).addEdges(edges).build();
            workflow.setWorkflowBean(bean);
            repo.addWorkflow(bean.getName(), workflow);
        }
        return repo;
    }
}
