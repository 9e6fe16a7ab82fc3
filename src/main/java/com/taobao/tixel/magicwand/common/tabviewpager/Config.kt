/*
 * Holds mutable settings for a tab strip: its layout params, top or bottom placement, height,
 * scrolling, title and indicator colors, and optional lambdas that build title views and
 * indicators or return per-tab strings and maps. Each setting is a private field with a default,
 * read and replaced through a plain get/set pair. The setters do no validation and do not link one
 * field to another. The nullable lambdas stay null until set, so code that reads them must handle
 * their absence.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.content.Context
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView

class Config {
    /**
     * Starts as null, and nothing here builds a fallback, so anyone reading getTabLayout must
     * handle null.
     */
    private var tabLayout: FrameLayout.LayoutParams? = null

    /**
     * Meant to hold TABPLACE_TOP or TABPLACE_BOTTOM, but setTabPlace stores any Int without
     * checking it against these.
     */
    private var tabPlace: Int = TABPLACE_TOP

    /**
     * Defaults to UIConst.dp48. setTabHeight stores any value it gets, including zero or
     * negatives.
     */
    private var tabHeight: Int = UIConst.dp48

    private var tabCanScroll: Boolean = true

    private var titleNormalColor: Int = UIConst.color_666666

    /**
     * In Kotlin this hex literal is a Long because it exceeds Int.MAX_VALUE, so toInt() keeps its
     * low 32 bits as a negative Int color value.
     */
    private var titleSelectColor: Int = 0xFFFFFFFF.toInt()

    private var indicatorColor: Int = 0xFFFFFFFF.toInt()

    private var forbidIndicator: Boolean = false

    private var needAvoidNavigationBar = false

    /**
     * Given a Context and an Int, returns an IPagerTitleView. It stays null unless set.
     */
    private var pagerTitleFetcher: ((Context, Int) -> IPagerTitleView)? = null

    private var pagerIndicatorFetcher: ((Context) -> IPagerIndicator)? = null


    /**
     * Both spm lambdas map an Int and a String to a String. Each is null until its setter is
     * called.
     */
    private var spmFetcherTabClick: ((Int, String) -> String)? = null

    private var spmFetcherTabDisplay: ((Int, String) -> String)? = null

    private var argsFetcher: ((Int) -> Map<String, String>)? = null


    /**
     * The only two placement values defined here are 0 for top and 1 for bottom.
     */
    companion object {
        const val TABPLACE_TOP = 0
        const val TABPLACE_BOTTOM = 1
    }


    fun getNeedAvoidNavigationBar() = needAvoidNavigationBar


    fun setNeedAvoidNavigationBar(_needAvoidNavigationBar: Boolean) {
        this.needAvoidNavigationBar = _needAvoidNavigationBar
    }


    fun getTabCanScroll() = tabCanScroll


    fun setTabCanScroll(_tabCanScroll: Boolean) {
        this.tabCanScroll = _tabCanScroll
    }


    fun getTabHeight() = tabHeight


    fun setTabHeight(_tabHeight: Int) {
        this.tabHeight = _tabHeight
    }


    fun getTabPlace() = tabPlace


    fun setTabPlace(_tabPlace: Int) {
        this.tabPlace = _tabPlace
    }


    fun getTabLayout() = tabLayout


    fun setTabLayout(_tabLayout: FrameLayout.LayoutParams?) {
        this.tabLayout = _tabLayout
    }


    fun getTitleNormalColor() = titleNormalColor


    fun setTitleNormalColor(_titleNormalColor: Int) {
        this.titleNormalColor = _titleNormalColor
    }


    fun getTitleSelectColor() = titleSelectColor


    fun setTitleSelectColor(_titleSelectColor: Int) {
        this.titleSelectColor = _titleSelectColor
    }


    fun getIndicatorColor() = indicatorColor


    fun setIndicatorColor(_indicatorColor: Int) {
        this.indicatorColor = _indicatorColor
    }

    fun getForbidIndicator() = forbidIndicator


    fun setForbidIndicator(_forbidIndicator: Boolean) {
        this.forbidIndicator = _forbidIndicator
    }


    fun getPagerTitleFetcher() = pagerTitleFetcher


    fun setPagerTitleFetcher(_pagerTitleFetcher: ((Context, Int) -> IPagerTitleView)?) {
        this.pagerTitleFetcher = _pagerTitleFetcher
    }


    fun getPagerIndicatorFetcher() = pagerIndicatorFetcher


    fun setPagerIndicatorFetcher(_pagerIndicatorFetcher: ((Context) -> IPagerIndicator)?) {
        this.pagerIndicatorFetcher = _pagerIndicatorFetcher
    }


    fun getSpmFetcherTabClick() = spmFetcherTabClick


    fun setSpmFetcherTabClick(_spmFetcherTabClick: ((Int, String) -> String)?) {
        this.spmFetcherTabClick = _spmFetcherTabClick
    }


    fun getSpmFetcherTabDisplay() = spmFetcherTabDisplay


    fun setSpmFetcherTabDisplay(_spmFetcherTabDisplay: ((Int, String) -> String)?) {
        this.spmFetcherTabDisplay = _spmFetcherTabDisplay
    }


    fun getArgsFetcher() = argsFetcher


    /**
     * Passing null clears a lambda that was set earlier, as with every nullable setter in this
     * class.
     */
    fun setArgsFetcher(_argsFetcher: ((Int) -> Map<String, String>)?) {
        this.argsFetcher = _argsFetcher
    }
}
