/*
 * Subclasses AndroidX FileProvider without changes, inheriting all of its behavior.
 */
package com.taobao.tixel.magicwand.common.view.webview;

import androidx.core.content.FileProvider;

public class WVFileProvider extends FileProvider {

}
