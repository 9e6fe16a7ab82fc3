/*
 * Hosts the creator screen with black status and navigation bars and builds a CreatorTabPresenter
 * from two values: a content type read from the session's topics JSON and a starting tab index
 * from the launch URI's tab query parameter. Activity results are then forwarded to that
 * presenter.
 */
package com.taobao.tixel.pibusiness.creator

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession

class CreatorActivity : BaseBusinessActivity() {

    @Keep
    class PublishConfig {
        @field:Keep
        var publishTypes: List<String>? = null
    }

    @Keep
    class TopicContentType {
        @field:Keep
        var publishConfigs: PublishConfig? = null
    }

    override fun createPresenter(): BasePresenter2 {
        return createPresenter30()
    }

    override fun getNavigationBarColor(): Int {
        return Color.BLACK
    }

    override fun getStatusBarColor(): Int {
        return Color.BLACK
    }

    /**
     * Yields 0 or 1 only for a one-element topics array whose publishTypes does not have exactly
     * two entries: 0 when its first entry is "pic", 1 otherwise, e.g. ["video"] gives 1. Every
     * other case, including an empty session value, a multi-element array, missing fields, two
     * types or a parse failure, ends at 2.
     */
    private fun getContentType(): Int {
        val jsonTopics = QPSession.getString("topics")
        if (!TextUtils.isEmpty(jsonTopics)) {
            try {
                val jsonArray = JSON.parseArray(jsonTopics)
                if (jsonArray != null) {
                    if (jsonArray.size == 1) {
                        val object1 = JSON.parseObject(
                            jsonArray[0].toString(),
                            TopicContentType::class.java
                        )
                        if (object1 != null) {
                            val config = object1.publishConfigs
                            if (config != null) {
                                val type = config.publishTypes
                                if (type != null) {
                                    if (type.size == 2) {
                                        return 2
                                    } else {
                                        return if (TextUtils.equals(type[0], "pic")) {
                                            0
                                        } else {
                                            1
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //默认
                        return 2
                    }
                }
            } catch (e: Exception) {
                // An empty publishTypes list makes type[0] throw, which lands here and also ends
                // at 2.
                e.printStackTrace()
            }
        }
        return 2
    }

    private fun getSelectIndex(): Int {
        // A missing data URI or parameter gives null, which matches no branch and yields 0;
        // "album" and "space" both map to 0 as well.
        val index = intent.data?.getQueryParameter("tab")
        when (index) {
            "album" -> return 0
            "video" -> return 2
            "photo" -> return 1
            "space" -> return 0
            "template" -> return 3
        }
        return 0
    }

    protected fun createPresenter30(): CreatorTabPresenter {
        return CreatorTabPresenter(this, getContentType(), getSelectIndex())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cast throws if the presenter is some other type; a null presenter skips forwarding.
        val presenter: CreatorTabPresenter? =
            this.presenter as CreatorTabPresenter?

        if (presenter != null) {
            presenter!!.onActivityResult(requestCode, resultCode, data)
        }
    }
}
