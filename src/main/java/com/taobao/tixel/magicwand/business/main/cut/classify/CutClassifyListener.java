/*
 * Callback through which a cell passes on its clicked data index.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

public interface CutClassifyListener {
    //模板条目点击事件
    void onTemplateClick(int pos);
}
