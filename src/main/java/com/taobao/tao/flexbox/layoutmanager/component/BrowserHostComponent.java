package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * The box that holds a web page inside a page, and takes its touches when tracked.
 */
public class BrowserHostComponent extends Component {
}
