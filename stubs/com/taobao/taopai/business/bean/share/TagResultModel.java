// Stand-in for the taopai SDK's video tag answer bean: tag groups, each with its tags.
package com.taobao.taopai.business.bean.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagResultModel implements Serializable {
    private List<GroupBean> groups;

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public static class GroupBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        private ArrayList<TagsBean> tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<TagsBean> getTags() {
            return tags;
        }

        public void setTags(ArrayList<TagsBean> tags) {
            this.tags = tags;
        }

        public static class TagsBean implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
