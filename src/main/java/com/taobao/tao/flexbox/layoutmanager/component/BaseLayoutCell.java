package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A cell of a list: a box whose children make up one list item; an empty cell counts as one leaf.
 */
public class BaseLayoutCell extends Component {
}
