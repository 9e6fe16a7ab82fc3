/*
 * Holds one workflow as a graph of WorkflowNode pages, plus the parsed bean whose actions tell
 * what kind each transition is. Builder inserts vertices first, with page URLs looked up by name,
 * then edges, and build() calls topoSort to fix vertexList order. A separate path list records the
 * pages visited in order. hasPath uses that list to turn a backward transition into a count of
 * pages to drop.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.grap.model.WorkFlowData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 工作流子图的封装
 *
 */
public class Workflow extends Graph<WorkflowNode> {

    /**
     * Parsed workflow data read by getFlag; it must be set through setWorkflowBean before getFlag
     * is called.
     */
    private WorkFlowData.WorkflowsBean mWorkflowBean;
    //页面访问过的路径列表
    private List<Vertex<WorkflowNode>> mVertexPathList = new LinkedList<>();

    //向页面路径中添加一个页面节点
    public void addPathNode(Vertex node) {
        // Example: with path [A, B, C], adding B removes C and then B, leaving [A], and then
        // appends B to give [A, B]; the path never holds the same node twice.
        if (mVertexPathList.contains(node)) {
            while (mVertexPathList.contains(node)) {
                //将此节点其及之后的节点全部移除
                mVertexPathList.remove(mVertexPathList.size() - 1);
            }
        }
        mVertexPathList.add(node);
    }

    /**
     * Returns the kind of the action that the branch takes from currentPageName to nextPageName
     * (an empty branch takes the first such action, as getNext does), or an empty string when
     * none matches.
     */
    public String getFlag(String currentPageName, String nextPageName, String branch) {
        List<WorkFlowData.WorkflowsBean.PagesBean> list = mWorkflowBean.getPages();
        for (WorkFlowData.WorkflowsBean.PagesBean pagesBean : list) {
            if (pagesBean.getName().equals(currentPageName)) {
                for (WorkFlowData.WorkflowsBean.PagesBean.ActionsBean actionsBean : pagesBean.getActions()) {
                    // An action with a null branch is compared as "", so it matches only an empty
                    // branch.
                    if (nextPageName.equals(actionsBean.getDestination()) && (branch.equals("")
                            || branch.equals(actionsBean.getBranch() == null ? "" : actionsBean.getBranch()))) {
                        return actionsBean.getKind();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Delegates to Graph's lookup by the cursor's name, with the same empty-action rule.
     */
    public Vertex<WorkflowNode> getNext(Vertex cursor, String action) {
        return getNext(cursor.name, action);
    }

    /**
     * Returns the first graph predecessor, in map order, whose non-empty pageUrl matches the
     * activity; predecessors without data or URL are skipped.
     */
    public Vertex<WorkflowNode> getPrevious(Vertex cursor, Activity activity) {
        List<Vertex> find = getPrevious(cursor.name);
        if (find != null) {
            for (Vertex vertex : find) {
                Vertex<WorkflowNode> node = vertex;
                if (node.data != null) {
                    if (!TextUtils.isEmpty(node.data.pageUrl)) {
                        if (WorkUtils.isActivityMatchName(node.data.pageUrl, activity)) {
                            return node;
                        }
                    }
                }
            }
        }
        return null;
    }

    //由两点的路径判断两点是否存在路径,如果有,则给出后退的步数
    public int hasPath(Vertex cursor, Vertex nextCursor) {
        // Returns 0 when nextCursor is not on the visited path or BFSTraverse cannot reach cursor
        // from it. Otherwise it counts the path entries from the tail up to and including
        // nextCursor, on a copy, so the path itself is unchanged. Example: path [A, B, C] with
        // cursor C and next A gives 3.
        int back = 0;
        boolean find = mVertexPathList.contains(nextCursor);
        if (find) {
            List<Vertex> dstList = BFSTraverse(nextCursor.name, cursor.name);
            if (dstList.size() > 0) {
                List<Vertex<WorkflowNode>> temp = new ArrayList<>();
                temp.addAll(mVertexPathList);
                while (temp.contains(nextCursor)) {
                    temp.remove(temp.size() - 1);
                    back++;
                }

            }
        }
        return back;
    }

    /**
     * Must be called before getFlag, which reads this bean.
     */
    public void setWorkflowBean(WorkFlowData.WorkflowsBean workflowBean) {
        mWorkflowBean = workflowBean;
    }

    public static final class Builder {

        private Workflow workflow = new Workflow();

        /**
         * Each name becomes a vertex whose URL comes from WorkflowParser.getPageUrlByName. Call
         * this before addEdges, since insertVertex replaces a vertex along with its edges.
         */
        public Builder addVertexs(HashSet<String> vertexs) {
            for (String name : vertexs) {
                WorkflowNode data = new WorkflowNode();
                data.pageName = name;
                data.pageUrl = WorkflowParser.getPageUrlByName(name);
                workflow.insertVertex(name, data);
            }
            return this;
        }

        /**
         * Each array is read as [source, target, branch] and needs at least three elements.
         */
        public Builder addEdges(List<String[]> edgesArr) {
            for (String[] edgeArr : edgesArr) {
                String source = edgeArr[0];
                String target = edgeArr[1];
                String action = edgeArr[2];
                workflow.insertEdge(source, target, action);
            }
            return this;
        }

        /**
         * vertexList follows the order in which names came out of the HashSet, then any source
         * names first seen in addEdges, and peekLink's entrance depends on that order.
         */
        public Workflow build() {
            workflow.topoSort();
            return workflow;
        }
    }
}
