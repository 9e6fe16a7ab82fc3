/*
 * Drives the template detail page's follow action. onContinue navigates to media selection when
 * the detail bean is valid. Otherwise it requests the material detail, or first fetches extend
 * data. onDetailReady navigates when the detail arrives. The pendingNavigate flag is set when
 * navigation starts and cleared on each onContinue, and it keeps onDetailReady from opening the
 * page a second time. Navigation also needs a valid login session.
 */
package com.taobao.tixel.pibusiness.template.detail

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.LoginBundleHelper
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean

class TemplateDetailPresenter(
    context: Context?,
    pageType: Int,
    showPrice: Boolean
) :
    TemplateDetailPage(context, pageType, showPrice) {

    override fun initContent() {
        view.setActionText(mContext.resources.getString(R.string.template_cut_follow))
    }

    /**
     * Becomes true once openCutSelectMedia has been called. onContinue resets it, so a new tap can
     * navigate again.
     */
    private var pendingNavigate = false

    fun onLoginCanceled() {

    }

    /**
     * Only login-success notifications are handled. Code 4 matches the bundle built in navigate,
     * so a login started there resumes onContinue.
     */
    override fun onLoginAction(action: LoginAction, code: Int) {
        if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
            if (code == 3) {
                onLoginCanceled()
            } else if (code == 4) {
                onContinue()
            }
        }
    }

    override fun onDetailReady(bean: TemplateDetailBean?) {
        Log.d(TAG, "request onResRetrieveSucc")
        dialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
        // Skips navigation if navigate already opened the page, so a late detail result does not
        // open it twice.
        if (!pendingNavigate) {
            if (!presenter.isResBeanInvalid()) {
                Log.d(TAG, "request onResRetrieveSucc and navi")
                navigate(presenter.detailBean)
            }
        }
    }

    /**
     * 当资源请求失败
     */
    override fun onDetailFailed(res: String?) {
        super.onDetailFailed(res)
        Log.d(TAG, "request onResRetrieveFail $res")
    }

    /**
     * 当点击拍同款按钮后
     */
    override fun onContinue() {
        pendingNavigate = false
        if (!presenter.isResBeanInvalid()) {
            Log.d(TAG, "res is ready")
            navigate(presenter.detailBean)
        } else if (presenter.isMaterialCached) {
            presenter.requestMaterialDetail()
        } else {
            // The dialog stays up until the extend call succeeds or onDetailReady dismisses it.
            showDialog()
            Log.d(TAG, "request extend res")
            //先请求拓展数据
            TemplateExtendHelper.requestExtend(
                presenter.materialDetail
            ) { success, s ->
                Log.d(TAG, "request extend res finish:$success")
                if (success) {
                    dialog?.dismiss()
                    Log.d(TAG, "request extend res finish and navi")
                    try {
                        // The meta object from the extend body is stored on the presenter before
                        // navigating. If meta is missing, the exception is only logged and the
                        // whole-resource request below still runs.
                        val jsonObject = JSON.parseObject(s)
                        val metaBean = jsonObject.getJSONObject("meta")
                        presenter.setMetaJson(metaBean.toJSONString())
                        navigate(presenter.detailBean)

                    } catch (e: Throwable) {
                        Log.d(TAG, "request extend res " + e.message)
                    }
                }
                //请求整体资源数据
                Log.d(TAG, "request whole res")
                // Runs after both success and failure, so the full detail is fetched either way.
                presenter.requestMaterialDetail()
            }
        }
        // The exposure is sent on every onContinue, whichever branch ran. watch_duration is
        // playDuration divided by 1000.
        TrackUtils.sendHomeExposure(
            "to_cut",
            mapOf(
                Pair("template_id", presenter.detailBean?.mTid?.toString() ?: ""),
                Pair("template_name", presenter.detailBean?.mName?.toString() ?: ""),
                Pair("template_duration", presenter.detailBean?.mDurationS?.toString() ?: ""),
                Pair("templateposition_id", ProjectParams.getTemplateSlidePos().toString()),
                Pair("watch_duration", (playDuration/1000).toString())
            )
        )
    }

    private fun navigate(bean: TemplateDetailBean) {
        // Without a valid session this only starts login and leaves pendingNavigate unchanged.
        if (!Login.checkSessionValid()) {
            //未登录时先登录,登录成功后按code 4回到onFollowClick
            Login.login(true, LoginBundleHelper.createLoginBundle(4))
        } else {
            //设置将要跳转
            pendingNavigate = true
            Navigator.openCutSelectMedia(
                mContext,
                bean
            )
        }
    }

    companion object {
        val TAG = "CutTemplateDetail"
    }
}
