package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A list of cells; its children are the cells, laid out one under another.
 */
public class ListViewComponent extends Component {
}
