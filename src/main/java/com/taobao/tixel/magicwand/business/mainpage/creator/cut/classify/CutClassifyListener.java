/*
 * Reports which template card was tapped, by its data index.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut.classify;

public interface CutClassifyListener {

    void onTemplateSelected(int position);

}
