package com.taobao.taopai.stage;

/**
 * An element whose settings live on the Java side and are read by the render passes, unlike
 * {@link Element}, whose state is kept by the native stage.
 */
public abstract class JElement {
}
