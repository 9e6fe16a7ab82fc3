package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A box that spans the visible area; touches anywhere reach its children.
 */
public class ViewportComponent extends Component {
}
