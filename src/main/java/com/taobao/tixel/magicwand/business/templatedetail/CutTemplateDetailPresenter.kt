/*
 * Handles the collect and use buttons on the cut template detail screen. Both need a login: when
 * the session is invalid, the presenter starts login with source code 3 for collect or 4 for use,
 * and onLoginResult replays the matching action on success. Using a template opens it at once when
 * its extension resources are valid; otherwise it refetches them or requests them, and
 * onDetailLoaded finishes the navigation. navigatePending keeps that path from navigating twice.
 */
package com.taobao.tixel.magicwand.business.templatedetail

import android.content.Context
import android.util.Log
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.LoginUtils
import com.taobao.tixel.util.ToastUtils

class CutTemplateDetailPresenter(context: Context, fromType: Int, previewMode: Boolean) : TemplateDetailPresenter(context, fromType, previewMode) {

    companion object

    /**
     * Set when navigation starts and reset at the start of each onUseClick.
     */
    private var navigatePending = false


    override fun onLoginResult(action: LoginAction, requestCode: Int) {
        if (LoginAction.NOTIFY_LOGIN_SUCCESS == action) {
            when (requestCode) {
                3 -> {
                    onCollectClick()
                }
                4 -> {
                    onUseClick()
                }
                else -> Unit
            }
        }
    }

    override fun isCollected() = dataStore.isCollected()

    override fun onCollectClick() {
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(3))
        } else {
            // The view is flipped before the dataStore call, and the toast follows the new state.
            val nextStatus = !dataStore.isCollected()
            templateView.setCollected(nextStatus)
            if (nextStatus) {
                dataStore.collect()
                ToastUtils.toastShow(mContext, R.string.collect_success)
            } else {
                dataStore.uncollect()
                ToastUtils.toastShow(mContext, R.string.cancel_collect_success)
            }
        }
    }

    override fun onUseClick() {
        navigatePending = false
        //如果res bean存在，则直接使用；如果不存在，则直接embed请求扩展资源
        if (!dataStore.isResBeanInvalid()) {
            Log.d("CutTemplateDetail", "res is ready")
            val detail = dataStore.templateDetail
            openTemplate(detail)
        } else {
            //如果请求回来，fail，还是没扩展资源，则重新请求，success，则存cache，再进行请求，这时一定能有扩展资源
            if (dataStore.isCached()) {
                dataStore.fetchDetail()
            } else {
                // The dialog shown here is the one onDetailLoaded later dismisses before
                // navigating.
                showLoadingDialog()
                Log.d("CutTemplateDetail", "request extend res")
                TemplateExtendRequester.requestExtend(dataStore.getMaterialDetail(), FollowClickCallback(this))
            }
        }
    }


    override fun initView() {
        templateView.setDurationText(mContext.resources.getString(R.string.template_cut_tag))
        templateView.setUseButtonText(mContext.resources.getString(R.string.template_cut_follow))
    }

    override fun onInvalid(reason: String) {
        super.onInvalid(reason)
        Log.d("CutTemplateDetail", "request onResRetrieveFail $reason")
    }

    override fun onDetailLoaded(bean: TemplateDetailBean) {
        Log.d("CutTemplateDetail", "request onResRetrieveSucc")
        // Dismissal and navigation both run only when loadingDialog is non-null. Navigation also
        // needs valid resources and no navigation already started.
        loadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
            if (!navigatePending && !dataStore.isResBeanInvalid()) {
                Log.d("CutTemplateDetail", "request onResRetrieveSucc and navi")
                openTemplate(dataStore.templateDetail)
            }
        }
    }

    private fun openTemplate(bean: TemplateDetailBean) {
        if (!Login.checkSessionValid()) {
            // Code 4 makes a successful login rerun onUseClick, which resets navigatePending and
            // checks the resources again.
            Login.login(true, LoginUtils.createLoginSourceBundle(4))
        } else {
            navigatePending = true
            Navigator.openCutSelectMediaWithTemplate(mContext, bean)
        }
    }
}
