/*
 * Shows a TNode page built from a remote DSL template and covers it with a full-size login
 * placeholder whenever the session is invalid. onCreate adds the placeholder and sets which of
 * placeholder and content is visible. A login change, delivered through updateByLogin, switches
 * them again and reloads the page once the session is valid.
 */
package com.taobao.tixel.magicwand.business.mainpage.management

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.ILoginUpdateAction
import com.taobao.tixel.magicwand.common.view.widget.UnloginView
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.tnode.TNodeContainer
import java.util.HashMap

class ManagementPresenter(context: Context, params: HashMap<String, String>?) :
    TNodeContainer(
        context,
        DSL,
        JSONObject(),
        params,
        null,
        "1.1.6"
    ), ILoginUpdateAction {
    companion object {
        const val DSL ="https://cdn.example/Tixel/qinpai_qn_tnode/{{tnode_page_version}}/home_output/main.json.json"
    }

    /**
     * Assigned only in initEmptyView during onCreate, so calling updateByLogin before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUnLoginView: View

    override fun onCreate() {
        super.onCreate()
        initEmptyView()
    }

    private fun initEmptyView() {
        // Runs after super.onCreate so the container view exists; the !! below throws if view is
        // still null.
        mUnLoginView = UnloginView(mContext, R.string.login_for_management)
        (view as ViewGroup?)!!.addView(
            mUnLoginView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        updateByLoginInner()
    }

    private fun updateByLoginInner() {
        // Placeholder and content are always set opposite, so exactly one of them is visible.
        if (!Login.checkSessionValid()) {
            mUnLoginView.visibility = View.VISIBLE
            setContentVisibility(View.GONE)
        } else {
            mUnLoginView.visibility = View.GONE
            setContentVisibility(View.VISIBLE)
        }
    }

    /**
     * 未登录情况下保证用户无法点击,登录后重新reload
     */
    override fun updateByLogin() {
        updateByLoginInner()
        // Reloads only on a valid session; after logout the content is just hidden, not reloaded.
        if (Login.checkSessionValid()) {
            reload()
        }
    }
}
