// Stand-in for the publishing kit's item picker page input (sent as JSON in the picker page's url).
package com.taobao.taopai.business.pagemodel;

import java.util.List;
import java.util.Map;

/** The item picker's title and tabs. */
public class ItemSelectModel {
    public String title;
    public List<ItemSelectTab> tabs;

    /** One tab of the picker: its name, its source type, and its filters. */
    public static class ItemSelectTab {
        public String name;
        public String type;
        public String searchBarEnable;
        public List<FilterTab> filterTabs;
        public BusinessModel filterBusinessModel;
    }

    /** A filter of a tab (for example a category). */
    public static class FilterTab {
        public String name;
        public String type;
        public String value;
    }

    /** The API that gives a tab its filter values. */
    public static class BusinessModel {
        public String apiName;
        public String apiVersion;
        public Map<String, String> params;
    }
}
