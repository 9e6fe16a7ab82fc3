/*
 * Exposes resource identifiers from the generated R class as static final int fields, grouped by
 * resource type into nested holder classes for menus, layouts and ids. Each field holds exactly
 * the value of the R field with the same name. Renaming or deleting a resource therefore breaks
 * compilation here rather than at run time. Adding a resource needs a matching line written by
 * hand.
 */
package com.tmall.wireless.disguiser;

public final class ResourceIds {
    /**
     * Menu resource ids; the values are copied from R.menu when this holder class is initialized.
     */
    public static final class MenuIds {
        public static final int dg_disguiser_test_actions = R.menu.dg_disguiser_test_actions;
        public static final int disguiser_menu = R.menu.disguiser_menu;
    }
    /**
     * Layout resource ids copied from R.layout, usable wherever an inflation call expects a layout
     * id.
     */
    public static final class LayoutIds
    {
        /**
         * Field names repeat the layout file names exactly, so a renamed layout file must be
         * renamed here too or compilation fails.
         */
        public static final int charles_detail_console = R.layout.charles_detail_console;
        public static final int charles_event_console = R.layout.charles_event_console;
        public static final int charles_event_item = R.layout.charles_event_item;
        public static final int charles_filter_console = R.layout.charles_filter_console;
        public static final int dg_disguiser_test = R.layout.dg_disguiser_test;
        public static final int dg_disguiser_test_item = R.layout.dg_disguiser_test_item;
        public static final int layout_header_node = R.layout.layout_header_node;
        public static final int layout_icon_node = R.layout.layout_icon_node;
        public static final int register = R.layout.register;
    }

    /**
     * Ids copied from R.id. The list mixes view ids with prefixes such as tv_, edt_ and lv_ and
     * plain words like left, top, spread and wrap. All of them share the single R.id namespace, so
     * each name maps to exactly one value however many layouts declare it.
     */
    public static final class IdIds
    {
        public static final int action_clear_configuration = R.id.action_clear_configuration;
        public static final int barrier = R.id.barrier;
        public static final int bottom = R.id.bottom;
        public static final int chains = R.id.chains;
        public static final int dimensions = R.id.dimensions;
        public static final int direct = R.id.direct;
        public static final int edt_filter = R.id.edt_filter;
        public static final int edt_spilt = R.id.edt_spilt;
        public static final int end = R.id.end;
        public static final int gone = R.id.gone;
        public static final int groups = R.id.groups;
        public static final int invisible = R.id.invisible;
        public static final int item_disguiser_menu = R.id.item_disguiser_menu;
        public static final int left = R.id.left;
        public static final int lv_charles_console = R.id.lv_charles_console;
        public static final int mock_configuration_checkbox = R.id.mock_configuration_checkbox;
        public static final int mock_configuration_comment_text = R.id.mock_configuration_comment_text;
        public static final int mock_configuration_empty_view = R.id.mock_configuration_empty_view;
        public static final int mock_configuration_fuzz_checkbox = R.id.mock_configuration_fuzz_checkbox;
        public static final int mock_configuration_list = R.id.mock_configuration_list;
        public static final int node_arrow = R.id.node_arrow;
        public static final int node_header = R.id.node_header;
        public static final int node_items = R.id.node_items;
        public static final int node_value = R.id.node_value;
        public static final int none = R.id.none;
        public static final int packed = R.id.packed;
        public static final int parent = R.id.parent;
        public static final int percent = R.id.percent;
        public static final int registerrMessage = R.id.registerrMessage;
        public static final int right = R.id.right;
        public static final int rlyt_json_container = R.id.rlyt_json_container;
        public static final int spread = R.id.spread;
        public static final int spread_inside = R.id.spread_inside;
        public static final int standard = R.id.standard;
        public static final int start = R.id.start;
        public static final int top = R.id.top;
        public static final int tree_items = R.id.tree_items;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_charles_content = R.id.tv_charles_content;
        public static final int tv_clear = R.id.tv_clear;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_request_container = R.id.tv_request_container;
        public static final int tv_request_header = R.id.tv_request_header;
        public static final int tv_request_query = R.id.tv_request_query;
        public static final int tv_response_json = R.id.tv_response_json;
        public static final int wrap = R.id.wrap;
    }
}
