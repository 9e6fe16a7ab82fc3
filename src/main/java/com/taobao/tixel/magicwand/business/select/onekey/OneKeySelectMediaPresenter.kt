/*
 * Drives an album screen where the user picks one video and is sent on to export. A tap in the
 * album (onAlbumItemClick) and a confirm in preview (setPreviewMediaSelect) both lead to
 * handleMediaSelected, which asks PublishAlternativeHelper for a publish choice. The common and
 * Diantao callbacks check the video with OneKeyVideoFilter, then either export it or show a hint
 * dialog. Export first reads the video resolution, then sets the session ratio and template type
 * and opens the export screen. mOldLocalMediaShowBean is shared state that tracks the single
 * highlighted album item.
 */
package com.taobao.tixel.magicwand.business.select.onekey

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.base.TemplateRatio
import com.taobao.tixel.magicwand.business.publish.alternative.PublishAlternativeHelper
import com.taobao.tixel.magicwand.business.publish.alternative.PublishCallback
import com.taobao.tixel.magicwand.business.select.base.BaseSelectPresenter
import com.taobao.tixel.magicwand.business.select.base.SelectConfig
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.pimarvel.common.IResolutionInitCallBack
import com.taobao.tixel.pimarvel.marvel.MarvelUtil

/**
 * Starts from the default select config, with the album title shown.
 */
class OneKeySelectMediaPresenter(context: Context?) : BaseSelectPresenter(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true)) {

    private var mDialogHelper: VideoInvalidHIntDialogHelper? = null
    /**
     * Last album item marked as selected. It is used to clear that mark when another item is
     * tapped or the publish dialog closes, and it is not reset to null after clearing.
     */
    private var mOldLocalMediaShowBean: LocalMediaShowBean? = null

    override fun onCreate() {
        // If a patch object is installed, the call goes to it under a fixed key and the body below
        // is skipped. Every method here and in the anonymous callbacks starts with the same check.
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("18a7a6c2", arrayOf<Any>(this))
            return
        }

        super.onCreate()
        // The camera entry is hidden and the template type is set to 6 only after the base setup
        // has run.
        mView.hideCameraIcon()
        SessionUtil.setTemplateType(6)
    }

    override fun onDestroy() {
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("a6532022", arrayOf<Any>(this))
            return
        }
        super.onDestroy()
        // Reading dialogHelper creates the helper if none exists yet, so this call always has a
        // target.
        dialogHelper.hideDialog()
    }

    override fun getAlbumPageTitles(): List<Int> {
        val change = ipChange
        if (change != null) {
            return change.`ipc$dispatch`("a83b1fdd", arrayOf<Any>(this)) as List<Int>
        }
        // Only the video album tab is offered.
        return listOf(R.string.album_video)
    }

    override fun setPreviewMediaSelect(mediaBean: BaseLocalMediaBean, isSelect: Boolean) {
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("dab41867", arrayOf<Any>(this, mediaBean, isSelect))
            return
        }
        // Deselecting in preview does nothing; only a select leads on to the publish flow.
        if (isSelect) {
            handleMediaSelected(mediaBean)
        }
    }

    override fun onAlbumItemClick(media: LocalMediaShowBean) {
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("f7166896", arrayOf<Any>(this, media))
            return
        }
        // Marks the tapped item with order 1 and refreshes it before the previous item is cleared.
        media.mSelectNo = 1

        mAlbumPresenter.notifySelect(media, 0)

        // The reference comparison keeps a second tap on the same item from clearing its own mark.
        // For example, tapping A then B leaves A at 0 and B at 1, while tapping A twice leaves A
        // at 1.
        if (mOldLocalMediaShowBean != null && media !== mOldLocalMediaShowBean) {
            mOldLocalMediaShowBean!!.mSelectNo = 0
            mAlbumPresenter.notifySelect(mOldLocalMediaShowBean!!, 0)
        }
        mOldLocalMediaShowBean = media

        handleMediaSelected(media.localMediaBean)
    }

    private fun handleMediaSelected(localMediaBean: BaseLocalMediaBean) {
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("f9f584b0", arrayOf<Any>(this, localMediaBean))
            return
        }
        // checkShowPublishDialog receives these callbacks and returns a dialog or null. Only the
        // common and Diantao choices act; the other three callbacks have empty bodies.
        val result = PublishAlternativeHelper.checkShowPublishDialog(mContext, object : PublishCallback {
            override fun onPublishCommon() {
                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("22ac3f42", arrayOf<Any>(this))
                    return
                }
                val vaildTips = OneKeyVideoFilter.isVideoValid4Common(localMediaBean)
                // Only 100 passes. Any other value is recorded by the stats helper and handed to
                // the hint dialog.
                if (vaildTips == 100) {
                    // The bean is stored in the session under "media_bean" before export starts.
                    Session.putExtra("media_bean", localMediaBean)
                    OneKeySelectStatHelper.statVideoSelectValid()
                    // The common choice exports with publish type 1.
                    handleToExport(localMediaBean.mediaPath, 1)
                } else {
                    OneKeySelectStatHelper.statVideoSelectInvalid(vaildTips)
                    // Needs mContext to be an Activity and the bean to be a LocalVideoBean, since
                    // either cast throws otherwise.
                    dialogHelper.showDialog(mContext as Activity, vaildTips, localMediaBean as LocalVideoBean)
                }
            }

            override fun onPublishDiantao() {
                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("789a7f27", arrayOf<Any>(this))
                    return
                }
                // Same flow as the common choice, but checked with the Diantao rule and exported
                // with publish type 4.
                val vaildTips = OneKeyVideoFilter.isVideoValid4Diantao(localMediaBean)
                if (vaildTips == 100) {
                    Session.putExtra("media_bean", localMediaBean)
                    handleToExport(localMediaBean.mediaPath, 4)
                    OneKeySelectStatHelper.statVideoSelectValid()
                } else {
                    OneKeySelectStatHelper.statVideoSelectInvalid(vaildTips)
                    dialogHelper.showDialog(mContext as Activity, vaildTips, localMediaBean as LocalVideoBean)
                }
            }

            override fun onBaseEdit() {
                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("712e7301", arrayOf<Any>(this))
                    return
                }

            }

            override fun onLocalSave() {
                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("61becc70", arrayOf<Any>(this))
                    return
                }

            }

            override fun onResolutionSet() {
                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("585c517e", arrayOf<Any>(this))
                    return
                }

            }
        })
        if (result != null) {
            // Whenever the publish dialog closes, the highlighted album item is unmarked,
            // whichever choice was taken.
            result.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    val change1 = ipChange
                    if (change1 != null) {
                        change1.`ipc$dispatch`("7c9109f4", arrayOf<Any>(this, dialog))
                        return
                    }
                    if (mOldLocalMediaShowBean != null) {
                        mOldLocalMediaShowBean!!.mSelectNo = 0
                        mAlbumPresenter.notifySelect(mOldLocalMediaShowBean!!, 0)
                    }
                }
            })
        }
    }

    // 预览发布去处理
    private fun handleToExport(filePath: String, publishType: Int) {
        val change = ipChange
        if (change != null) {
            change.`ipc$dispatch`("af3e85b", arrayOf<Any>(this, filePath, publishType))
            return
        }
        // Navigation happens only inside the resolution callback, so nothing moves on until the
        // width and height are known.
        MarvelUtil.initMediaResolution(filePath, object : IResolutionInitCallBack {

            override fun onVideoResolutionInit(videoWidth: Int, videoHeight: Int) {

                val change1 = ipChange
                if (change1 != null) {
                    change1.`ipc$dispatch`("864f3dff", arrayOf<Any>(this, videoWidth, videoHeight))
                    return
                }
                // Stores the ratio type closest to the video's width and height and sets the
                // template type again, then opens the export screen with the file path and publish
                // type.
                SessionUtil.setRatioType(TemplateRatio.getCloseRatioType(videoWidth, videoHeight))
                SessionUtil.setTemplateType(6)
                NavigateHelper.toExportActivity(mContext, 0, filePath, publishType)
            }
        })
    }

    /**
     * Creates the hint dialog helper on first read and returns the same instance on later reads.
     */
    private val dialogHelper: VideoInvalidHIntDialogHelper
        get() {
            val change = ipChange
            if (change != null) {
                return change.`ipc$dispatch`("4b2f0a61", arrayOf<Any>(this)) as VideoInvalidHIntDialogHelper
            }
            if (mDialogHelper == null) {
                mDialogHelper = VideoInvalidHIntDialogHelper()
            }
            return mDialogHelper!!
        }

    public override fun createSegmentPresenter(): BaseSegmentPresenter<*, *>? {
        val change = ipChange
        if (change != null) {
            return change.`ipc$dispatch`("b42716eb", arrayOf<Any>(this)) as BaseSegmentPresenter<*, *>?
        }
        return null//不需要二次裁剪
    }

    override fun getAlbumItemSelectMode(): Int {
        val change = ipChange
        if (change != null) {
            return (change.`ipc$dispatch`("a1d88045", arrayOf<Any>(this)) as Number).toInt()
        }
        // Returns the fixed item select mode 2 for the base presenter to use.
        return 2
    }

    companion object {
        /**
         * Volatile, so a patch object assigned on one thread is seen by calls on other threads;
         * while it is null, every method runs its own body.
         */
        @JvmField
        @Volatile
        var ipChange: IpChange? = null
    }
}
