/*
 * Supplies the UT statistics layer with two lookup tables keyed by Class objects. pageInfos gives
 * page names and flags for presenters, views and activities, and stepInfos gives step counts for a
 * few of them. Both properties are computed getters, so every read builds and fills a new HashMap,
 * and changes made to a returned map never reach later reads. Keys are typed Any, so a lookup must
 * pass the Class object itself rather than an instance.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tixel.magicwand.business.cut.CutVideoEditPresenter
import com.taobao.tixel.magicwand.business.edit.EditPresenter
import com.taobao.tixel.magicwand.business.edit.reference.ReferenceMediaPresenter
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickPresenter
import com.taobao.tixel.magicwand.business.edit.template.preview.EditTemplatePreviewPresenter
import com.taobao.tixel.magicwand.business.export.VideoExportPresenter
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter
import com.taobao.tixel.magicwand.business.main.hot.HotPresenter
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter
import com.taobao.tixel.magicwand.business.main.me.favorite.top.detail.TopFavoriteDetailPresenter
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutPresenter
import com.taobao.tixel.magicwand.business.main.shootcut.combine.CombinePreviewPresenter
import com.taobao.tixel.magicwand.business.mainpage.creator.CreatorPresenter
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplatePresenter
import com.taobao.tixel.magicwand.business.onekeytemplate.text.OneKeyTemplateTextPresenter
import com.taobao.tixel.magicwand.business.preview.remote.RemoteVideoPreviewPresenter
import com.taobao.tixel.magicwand.business.preview.shoot.ShootCutVideoPreviewPresenter
import com.taobao.tixel.magicwand.business.publish.PublishIntroActivity
import com.taobao.tixel.magicwand.business.select.cut.CutSelectPresenter
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectMediaPresenter
import com.taobao.tixel.magicwand.business.select.speech.SpeechTabPickPresenter
import com.taobao.tixel.magicwand.business.settings.SettingsPresenter
import com.taobao.tixel.magicwand.business.shoot.ShootPresenter
import com.taobao.tixel.magicwand.business.shootcut.ShootCutRecordPresenter
import com.taobao.tixel.magicwand.business.shoothigh.ShootHighRecordPresenter
import com.taobao.tixel.magicwand.business.shoothigh.preview.ShootHighPreviewPresenter
import com.taobao.tixel.magicwand.business.shopvideo.ShopVideoSlidePresenter
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorView
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorScreenPresenter
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter
import com.taobao.tixel.magicwand.business.templatedetail.ShootTemplateDetailPresenter
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlidePresenter
import com.taobao.tixel.magicwand.business.topdetail.TopVideoDetailPresenter
import com.taobao.tixel.pibusiness.common.ut.IUTPageConfig
import com.taobao.tixel.pibusiness.common.ut.PageConfig
import com.taobao.tixel.pibusiness.cover.CoverSelectPresenter
import com.taobao.umipublish.tnode.UmiTNodePublishActivity
import java.util.HashMap

/**
 * Implements IUTPageConfig only through two read-only properties; the class holds no state of its
 * own.
 */
class QinpaiUTPageConfig : IUTPageConfig {
    /**
     * Maps each class to a PageConfig carrying a page name and one or two boolean flags. Where
     * only one flag is passed, the remaining parameters come from PageConfig's own defaults or
     * overloads.
     */
    override val pageInfos: Map<Any, PageConfig>
        get() {
            // A fresh map is built on each call; with a HashMap, iteration order does not follow
            // the order of the puts below.
            val configs: MutableMap<Any, PageConfig> = HashMap()
            // The entries down to ShopVideoSlidePresenter all pass the flags false and true, while
            // most later entries pass a single flag.
            configs[MainHomePresenter::class.java] = PageConfig("home", false, true)
            configs[MainShootPresenter::class.java] = PageConfig("shootinglist", false, true)
            configs[HotPresenter::class.java] = PageConfig("hotlist", false, true)
            configs[ShootCutPresenter::class.java] = PageConfig("pailijian", false, true)
            configs[MainTemplateCutPresenter::class.java] = PageConfig("editinglist", false, true)
            configs[MainMePresenter::class.java] = PageConfig("mine", false, true)
            configs[CreatorPresenter::class.java] = PageConfig("create", false, true)
            configs[ShopVideoSlidePresenter::class.java] =
                PageConfig("native_video_view", false, true)

            // 深度编辑
            configs[BaseEditPickPresenter::class.java] = PageConfig("deepediting_select", false)
            // EditPresenter also has a step count in stepInfos, so it appears in both tables.
            configs[EditPresenter::class.java] = PageConfig("deepediting_home_default", false)

            // 深度编辑预览
            configs[EditTemplatePreviewPresenter::class.java] =
                PageConfig("mytemplatedetail", false)

            // 编辑器
            configs[SpeechTabPickPresenter::class.java] = PageConfig("splitlens", true)
            // SpeechEditorView is a view class, not a presenter; a key only needs to be a Class
            // object.
            configs[SpeechEditorView::class.java] = PageConfig("speaking", false)
            configs[SpeechTextEditorScreenPresenter::class.java] = PageConfig("subtitle", false)
            // Shares the name "pailijian_preview" with CombinePreviewPresenter, so the two classes
            // map to the same page name.
            configs[ShootCutVideoPreviewPresenter::class.java] =
                PageConfig("pailijian_preview", false)

            // 录制		
            configs[ShootCutRecordPresenter::class.java] = PageConfig("liveremake", false)
            // Also carries a step count of 8 in stepInfos.
            configs[ShootHighRecordPresenter::class.java] = PageConfig("directshooting", false)
            configs[ShootHighPreviewPresenter::class.java] =
                PageConfig("directshooting_preview", false)

            // 拍那件详情
            configs[CombinePreviewPresenter::class.java] = PageConfig("pailijian_preview", false)

            // 视频模板
            configs[ShootTemplateDetailPresenter::class.java] = PageConfig("detail", true, true)
            // One of three classes mapped to "splitlens", each with the single flag true.
            configs[ShootPresenter::class.java] = PageConfig("splitlens", true)

            // 剪辑模板 
            configs[CutTemplateDetailPresenter::class.java] = PageConfig("detail", true, true)
            configs[CutSelectPresenter::class.java] = PageConfig("splitlens", true)

            // 一键模板
            configs[OneKeySelectMediaPresenter::class.java] =
                PageConfig("onekey_template_select", false)
            // The recommendation page is the only one-key entry with a step count, which is 9 in
            // stepInfos.
            configs[OneKeyTemplatePresenter::class.java] =
                PageConfig("template_recommendation", false)
            configs[OneKeyTemplateTextPresenter::class.java] = PageConfig("text_select", false)

            // 热门
            configs[TopVideoDetailPresenter::class.java] = PageConfig("itemhotlist", false)
            configs[TopFavoriteDetailPresenter::class.java] = PageConfig("hotvideopreview", false)

            // new video详情页
            configs[TemplateSlidePresenter::class.java] = PageConfig("detail", true, true)

            // 视频导出
            configs[CutVideoEditPresenter::class.java] = PageConfig("preview", true)
            // The preview and export pages, like the publish activity below, pass true as their
            // single flag.
            configs[VideoExportPresenter::class.java] = PageConfig("export", true)

            // Activities can be keys alongside presenters; this one comes from a separate
            // publishing package.
            configs[UmiTNodePublishActivity::class.java] = PageConfig("publish", true)

            // 直接发布
            configs[OneKeySelectMediaPresenter::class.java] =
                PageConfig("directreleasesplitlens", false, true)
            configs[PublishIntroActivity::class.java] = PageConfig("directreleasetips", false)

            // 云端视频预览
            configs[RemoteVideoPreviewPresenter::class.java] = PageConfig("av_player", false)

            // 参考视频详情页
            configs[ReferenceMediaPresenter::class.java] = PageConfig("referencesplitlens", false)

            // 封面选择
            configs[CoverSelectPresenter::class.java] = PageConfig("cover_select", false)
            configs[SettingsPresenter::class.java] = PageConfig("setting", false)
            // Returns the mutable map typed as a read-only Map; each caller receives a new one.
            return configs
        }

    /**
     * Gives a step count per class. Only the six classes listed below have entries, and a lookup
     * for any other class returns null.
     */
    override val stepInfos: Map<Any, Int>
        get() {
            val stepConfigs: MutableMap<Any, Int> = HashMap()

            // 深度编辑
            stepConfigs[EditPresenter::class.java] = 1

            // 智能剪辑五步
            stepConfigs[SpeechEditorView::class.java] = 5
            // Both speech editing screens carry the same count, so either screen reports 5.
            stepConfigs[SpeechTextEditorScreenPresenter::class.java] = 5

            // 视频合成三步
            stepConfigs[CutVideoEditPresenter::class.java] = 3

            // 一键模板九步
            stepConfigs[OneKeyTemplatePresenter::class.java] = 9

            // 拍摄剪辑
            stepConfigs[ShootHighRecordPresenter::class.java] = 8
            // Like pageInfos, this map is rebuilt on every read.
            return stepConfigs
        }
}
