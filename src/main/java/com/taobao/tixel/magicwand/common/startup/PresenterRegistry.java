/*
 * Supplies page tracking metadata keyed by class object. One map gives each presenter, view, page
 * or activity class a PageInfo with a page name. A second map gives a few of those classes an
 * integer index. Both maps are rebuilt on every call, so nothing is shared between callers and the
 * class keeps no state.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.business.cut.CutVideoEditPresenter;
import com.taobao.tixel.magicwand.business.edit.EditPresenter;
import com.taobao.tixel.magicwand.business.edit.reference.ReferencePickPresenter;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickPresenter;
import com.taobao.tixel.magicwand.business.edit.template.preview.EditTemplatePreviewPresenter;
import com.taobao.tixel.magicwand.business.export.VideoExportPresenter;
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.hot.HotPresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.me.favorite.top.detail.TopFavoriteDetailPresenter;
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter;
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutPresenter;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.CombinePreviewPresenter;
import com.taobao.tixel.magicwand.business.mainpage.creator.CreatorPresenter;
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplatePresenter;
import com.taobao.tixel.magicwand.business.onekeytemplate.text.OneKeyTemplateTextPresenter;
import com.taobao.tixel.pibusiness.player.SimplePlayerPresenter;
import com.taobao.tixel.magicwand.business.preview.shoot.ShootCutVideoPresenter;
import com.taobao.tixel.magicwand.business.publish.PublishIntroActivity;
import com.taobao.tixel.magicwand.business.select.cut.CutSelectPresenter;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectPage;
import com.taobao.tixel.magicwand.business.select.speech.SpeechTabPickPresenter;
import com.taobao.tixel.magicwand.business.settings.SettingsPresenter;
import com.taobao.tixel.magicwand.business.shoot.ShootPage;
import com.taobao.tixel.magicwand.business.shootcut.ShootCutRecordPresenter;
import com.taobao.tixel.magicwand.business.shoothigh.ShootHighPresenter;
import com.taobao.tixel.magicwand.business.shoothigh.preview.ShootHighPreviewPresenter;
import com.taobao.tixel.pibusiness.shopvideo.ShopVideoSlidePresenter;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorView;
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorScreenPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.CollectTemplatePresenter;
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlidePresenter;
import com.taobao.tixel.magicwand.business.topdetail.TopVideoDetailPresenter;
import com.taobao.tixel.pibusiness.common.track.PageConfigProvider;
import com.taobao.tixel.pibusiness.common.track.PageInfo;
import com.taobao.tixel.pibusiness.cover.CoverSelectPresenter;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Final and stateless, so every instance gives the same answers and callers may create as many as
 * they need.
 */
public final class PresenterRegistry implements PageConfigProvider {

    /**
     * Maps each page class to its PageInfo. Insertion order does not matter because HashMap keeps
     * no order, except that a repeated key keeps its last value.
     */
    @Override
    public Map<Object, PageInfo> getPageInfoMap() {
        // A new HashMap is built on each call, so a caller may change the returned map without
        // affecting later calls, at the cost of rebuilding every entry each time.
        HashMap<Object, PageInfo> pageInfoMap = new HashMap<>();
        // Keys are Class objects typed as Object, and Class equality is identity, so a lookup must
        // use the exact class; a subclass of a key class finds no entry. These first eight entries
        // use the three-argument PageInfo form with false then true.
        pageInfoMap.put(MainHomePresenter.class, new PageInfo("home", false, true));
        pageInfoMap.put(MainShootPresenter.class, new PageInfo("shootinglist", false, true));
        pageInfoMap.put(HotPresenter.class, new PageInfo("hotlist", false, true));
        pageInfoMap.put(ShootCutPresenter.class, new PageInfo("pailijian", false, true));
        pageInfoMap.put(MainTemplateCutPresenter.class, new PageInfo("editinglist", false, true));
        pageInfoMap.put(MainMePresenter.class, new PageInfo("mine", false, true));
        pageInfoMap.put(CreatorPresenter.class, new PageInfo("create", false, true));
        pageInfoMap.put(ShopVideoSlidePresenter.class, new PageInfo("native_video_view", false, true));
        // From here most entries pass two arguments, leaving any further PageInfo field to the
        // two-argument constructor.
        pageInfoMap.put(BaseEditPickPresenter.class, new PageInfo("deepediting_select", false));
        pageInfoMap.put(EditPresenter.class, new PageInfo("deepediting_home_default", false));
        pageInfoMap.put(EditTemplatePreviewPresenter.class, new PageInfo("mytemplatedetail", false));
        // "splitlens" is shared by SpeechTabPickPresenter, ShootPage and CutSelectPresenter, so
        // the page name alone cannot tell those three apart.
        pageInfoMap.put(SpeechTabPickPresenter.class, new PageInfo("splitlens", true));
        pageInfoMap.put(SpeechEditorView.class, new PageInfo("speaking", false));
        pageInfoMap.put(SpeechTextEditorScreenPresenter.class, new PageInfo("subtitle", false));
        // "pailijian_preview" is also used by CombinePreviewPresenter below.
        pageInfoMap.put(ShootCutVideoPresenter.class, new PageInfo("pailijian_preview", false));
        pageInfoMap.put(ShootCutRecordPresenter.class, new PageInfo("liveremake", false));
        pageInfoMap.put(ShootHighPresenter.class, new PageInfo("directshooting", false));
        pageInfoMap.put(ShootHighPreviewPresenter.class, new PageInfo("directshooting_preview", false));
        pageInfoMap.put(CombinePreviewPresenter.class, new PageInfo("pailijian_preview", false));
        // "detail" with true, true is shared by three classes: this one,
        // CutTemplateDetailPresenter and TemplateSlidePresenter.
        pageInfoMap.put(CollectTemplatePresenter.class, new PageInfo("detail", true, true));
        pageInfoMap.put(ShootPage.class, new PageInfo("splitlens", true));
        pageInfoMap.put(CutTemplateDetailPresenter.class, new PageInfo("detail", true, true));
        pageInfoMap.put(CutSelectPresenter.class, new PageInfo("splitlens", true));
        pageInfoMap.put(OneKeySelectPage.class, new PageInfo("onekey_template_select", false));
        pageInfoMap.put(OneKeyTemplatePresenter.class, new PageInfo("template_recommendation", false));
        pageInfoMap.put(OneKeyTemplateTextPresenter.class, new PageInfo("text_select", false));
        pageInfoMap.put(TopVideoDetailPresenter.class, new PageInfo("itemhotlist", false));
        pageInfoMap.put(TopFavoriteDetailPresenter.class, new PageInfo("hotvideopreview", false));
        pageInfoMap.put(TemplateSlidePresenter.class, new PageInfo("detail", true, true));
        pageInfoMap.put(CutVideoEditPresenter.class, new PageInfo("preview", true));
        pageInfoMap.put(VideoExportPresenter.class, new PageInfo("export", true));
        pageInfoMap.put(UmiTNodePublishActivity.class, new PageInfo("publish", true));
        // OneKeySelectPage.class was already put above, and HashMap.put replaces that value. The
        // returned map therefore holds only this "directreleasesplitlens" entry for it, and the 38
        // put calls here yield 37 entries.
        pageInfoMap.put(OneKeySelectPage.class, new PageInfo("directreleasesplitlens", false, true));
        pageInfoMap.put(PublishIntroActivity.class, new PageInfo("directreleasetips", false));
        pageInfoMap.put(SimplePlayerPresenter.class, new PageInfo("av_player", false));
        pageInfoMap.put(ReferencePickPresenter.class, new PageInfo("referencesplitlens", false));
        pageInfoMap.put(CoverSelectPresenter.class, new PageInfo("cover_select", false));
        pageInfoMap.put(SettingsPresenter.class, new PageInfo("setting", false));
        return pageInfoMap;
    }


    @Override
    public Map<Object, Integer> getPageIndexMap() {
        // Only six classes get an index, and each of them also has a PageInfo above. get on any
        // other class returns null, so callers must handle a missing index.
        HashMap<Object, Integer> pageIndexMap = new HashMap<>();
        // Integer.valueOf boxes each value. 5 is shared by SpeechEditorView and
        // SpeechTextEditorScreenPresenter, so an index is not unique to one class.
        pageIndexMap.put(EditPresenter.class, Integer.valueOf(1));
        pageIndexMap.put(SpeechEditorView.class, Integer.valueOf(5));
        pageIndexMap.put(SpeechTextEditorScreenPresenter.class, Integer.valueOf(5));
        pageIndexMap.put(CutVideoEditPresenter.class, Integer.valueOf(3));
        pageIndexMap.put(OneKeyTemplatePresenter.class, Integer.valueOf(9));
        pageIndexMap.put(ShootHighPresenter.class, Integer.valueOf(8));
        return pageIndexMap;
    }
}
