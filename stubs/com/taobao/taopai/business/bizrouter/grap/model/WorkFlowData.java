// Stand-in for the taopai SDK's workflow description bean: workflows by scene name, their pages and each page's actions.
package com.taobao.taopai.business.bizrouter.grap.model;

import java.util.List;

public class WorkFlowData {
    private List<WorkflowsBean> workflows;

    public List<WorkflowsBean> getWorkflows() {
        return workflows;
    }

    public void setWorkflows(List<WorkflowsBean> workflows) {
        this.workflows = workflows;
    }

    public static class WorkflowsBean {
        private String name;
        private List<PagesBean> pages;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PagesBean> getPages() {
            return pages;
        }

        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        public static class PagesBean {
            private String name;
            private List<ActionsBean> actions;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ActionsBean> getActions() {
                return actions;
            }

            public void setActions(List<ActionsBean> actions) {
                this.actions = actions;
            }

            public static class ActionsBean {
                private String destination;
                private String branch;
                private String kind;

                public String getDestination() {
                    return destination;
                }

                public void setDestination(String destination) {
                    this.destination = destination;
                }

                public String getBranch() {
                    return branch;
                }

                public void setBranch(String branch) {
                    this.branch = branch;
                }

                public String getKind() {
                    return kind;
                }

                public void setKind(String kind) {
                    this.kind = kind;
                }
            }
        }
    }
}
