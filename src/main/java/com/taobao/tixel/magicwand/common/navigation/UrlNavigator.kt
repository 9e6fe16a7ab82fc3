package com.taobao.tixel.magicwand.common.navigation

import android.content.Context
import com.taobao.tixel.magicwand.business.mainpage.Scheme

/**
 * Opens pages for callers that name them by link, by web address or by the main page's tab name.
 * Links go through the router that the start installs (UrlRouter: the app's own links to
 * EntranceActivity, other links to the system).
 */
object UrlNavigator {
    /** The navigator itself, for Java callers that reach it as UrlNavigator.instance. */
    @JvmField
    val instance: UrlNavigator = this

    @JvmStatic
    fun openUrl(context: Context, url: String?): Boolean =
        com.taobao.tixel.pibusiness.common.navigation.Navigator.openUrl(context, url)

    /** A web page in the app's web view. */
    @JvmStatic
    fun open(context: Context, url: String?) {
        Navigator.openWebView(context, url)
    }

    /** A web page in the app's web view, under the given title. */
    @JvmStatic
    fun open(context: Context, title: String?, url: String?) {
        Navigator.openWebViewWithTitle(context, title, url)
    }

    /** The main page on the tab of the given name (see [Scheme]). */
    @JvmStatic
    fun openPage(context: Context, page: String) {
        Navigator.openMainPageTab(context, page)
    }

    @JvmStatic
    fun openTemplatePage(context: Context) {
        openPage(context, Scheme.TEMPLATE_LIST)
    }

    /** Picks media to edit; the picked paths come back under request code 2 (see [openPickedPaths]). */
    @JvmStatic
    fun openEditPage(context: Context) {
        Navigator.openBaseEditPick(context)
    }

    @JvmStatic
    fun openPickedPaths(context: Context, paths: ArrayList<String>?) {
        Navigator.openEditorWithPaths(context, paths)
    }

    /** Picks a cover image by hand; its path comes back as "selected_img_path" under requestCode. */
    @JvmStatic
    fun navigate(context: Context, requestCode: Int) {
        Navigator.openManualSelectCover(context, requestCode)
    }
}
