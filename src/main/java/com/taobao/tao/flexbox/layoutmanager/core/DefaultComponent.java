package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * The plain box of node types that have no component of their own (view, div, cell, page...).
 */
public class DefaultComponent extends Component {
}
