/*
 * Abstract subclass of RecyclingPagerAdapter that adds no members of its own.
 */
package com.taobao.qui.pageElement.autoscrollviewpager;

public abstract class InfinitePagerAdapter extends RecyclingPagerAdapter {

}
