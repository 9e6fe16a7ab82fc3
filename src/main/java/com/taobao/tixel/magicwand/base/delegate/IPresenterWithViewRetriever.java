/*
 * Extends IViewRetriever without adding methods; BasePresenter implements it.
 */
package com.taobao.tixel.magicwand.base.delegate;

public interface IPresenterWithViewRetriever extends IViewRetriever {
}
