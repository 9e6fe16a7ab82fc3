/*
 * Turns presenter and activity lifecycles into page tracking once init has run. On create, a
 * listed class gets a PageTracker keyed per instance, named from its PageConfig. On enter or
 * resume, the previous current spm becomes the refer and the page becomes current. A presenter
 * then sends a page appear with common params, while an activity sends custom event 2001. Exit
 * sends a disappear and destroy drops the tracker. mCurPageName, mCurSpm and mRefer are the shared
 * state UTHelper reads for every control and custom hit.
 */
package com.taobao.tixel.magicwand.common.ut;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.base.PresenterLifecycleCallback;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.cut.CutVideoEditPresenter;
import com.taobao.tixel.magicwand.business.edit.EditPresenter;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickPresenter;
import com.taobao.tixel.magicwand.business.export.VideoExportPresenter;
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter;
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter;
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter;
import com.taobao.tixel.magicwand.business.main.shoot.MainShootPresenter;
import com.taobao.tixel.magicwand.business.publish.PublishIntroActivity;
import com.taobao.tixel.magicwand.business.publish.notpermission.NotPermissionPresenter;
import com.taobao.tixel.magicwand.business.select.cut.CutSelectPresenter;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectPage;
import com.taobao.tixel.magicwand.business.select.speech.SpeechTabPickPresenter;
import com.taobao.tixel.magicwand.business.shoot.ShootPage;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorView;
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorScreenPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.CutTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.ShootTemplateDetailPresenter;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlidePresenter;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面埋点管理：按Presenter/Activity的生命周期记录页面曝光、当前页面spm和来源spm
 * */
public class UTTrackerManager {

    /**Presenter 对应的Page */
    public static class PageConfig {
        public String pageName;
        /**
         * Implicit pages get the Session template type's prefix prepended at create time.
         */
        public boolean implicit;
        /**
         * Pages whose entry reports an enter_op value.
         */
        public boolean needEnterOp;

        public PageConfig(String pageName, boolean implicit){
            this(pageName, implicit, false);
        }
        public PageConfig(String pageName, boolean implicit, boolean needEnterOp) {
            this.pageName = pageName;
            this.implicit = implicit;
            this.needEnterOp = needEnterOp;
        }
    }

    /**
     * Looked up by exact runtime class, so a subclass of a listed presenter gets no tracker.
     */
    private static final Map<Class, PageConfig> sPageInfos = new HashMap<>();
    /**
     * Indexed by Session.templateType() and read only for implicit pages.
     */
    private final static SparseArray<String>sPagePrefix = new SparseArray<>();
    static {
        sPagePrefix.put(1,"deepediting");
        sPagePrefix.put(2,"shooting");
        sPagePrefix.put(3,"editing");
        sPagePrefix.put(5,"speaking");
        sPagePrefix.put(6,"directrelease");
    }
    static {
        sPageInfos.put(MainHomePresenter.class, new PageConfig("home", false, true)); // home
        sPageInfos.put(MainShootPresenter.class, new PageConfig("shootinglist", false, true)); //shootinglist
        sPageInfos.put(MainTemplateCutPresenter.class, new PageConfig("editinglist", false, true)); // editinglist
        sPageInfos.put(MainMePresenter.class, new PageConfig("mine", false, true)); // mine
        sPageInfos.put(BaseEditPickPresenter.class, new PageConfig("deepediting_select", false)); //deepediting_select
        sPageInfos.put(EditPresenter.class, new PageConfig("deepediting_home_default", false));
        sPageInfos.put(SpeechTabPickPresenter.class, new PageConfig("splitlens", true)); //splitlens
        sPageInfos.put(SpeechEditorView.class, new PageConfig("speaking", false)); //speaking
        sPageInfos.put(SpeechTextEditorScreenPresenter.class, new PageConfig("subtitle", false)); //subtitle
        sPageInfos.put(ShootTemplateDetailPresenter.class, new PageConfig("detail", true, true)); // detail
        sPageInfos.put(ShootPage.class, new PageConfig("splitlens", true)); //splitlens
        sPageInfos.put(CutTemplateDetailPresenter.class, new PageConfig("detail", true, true)); // detail
        sPageInfos.put(CutSelectPresenter.class, new PageConfig("splitlens", true)); //splitlens
        sPageInfos.put(TemplateSlidePresenter.class, new PageConfig("detail", true, true)); // detail
        sPageInfos.put(CutVideoEditPresenter.class, new PageConfig("preview", true));//preview
        sPageInfos.put(VideoExportPresenter.class, new PageConfig("export", true));//export
        sPageInfos.put(UmiTNodePublishActivity.class, new PageConfig("publish", true)); //publish
        sPageInfos.put(OneKeySelectPage.class, new PageConfig("directreleasesplitlens", false, true));//directreleasesplitlens
        sPageInfos.put(NotPermissionPresenter.class, new PageConfig("directreleaseauthority", false));//directreleaseauthority
        sPageInfos.put(PublishIntroActivity.class, new PageConfig("directreleasetips", false));//directreleasetips
    }

    /**
     * Filled on create and removed on destroy; objects without an entry produce no page events.
     */
    private final Map<String, PageTracker> mPageTrackers = new HashMap<>();

    public static UTTrackerManager getInstance() {
        return Holder.Instance;
    }

    /**
     * Must run before pages are created, since only objects seen by create get trackers. Each call
     * registers another set of callbacks, so repeated calls repeat every event.
     */
    public void init() {
        BasePresenter.registerLifecycle(new PresenterLifecycleCallback() {
            @Override
            public void onCreate(BasePresenter presenter) {
                create(presenter);
            }

            @Override
            public void onEnterScope(BasePresenter presenter) {
                enter(presenter);
            }

            @Override
            public void onExitScope(BasePresenter presenter) {
                exit(presenter);
            }

            @Override
            public void onDestroy(BasePresenter presenter) {
                destroy(presenter);
            }
        });

        MagicWandApplication.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                create(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Activities get only create, resume and destroy here, so they report through a
                // 2001 custom event instead of pageAppear and pageDisAppear.
                PageTracker pageConfig = mPageTrackers.get(getKey(activity));
                if (pageConfig != null) {
                    // The page being left becomes the refer before the current name and spm are
                    // replaced.
                    mRefer = mCurSpm;
                    Map<String,String> map = new HashMap<>();
                    UTHelper.buildCommonParams(map);
                    map.put("from",mRefer);
                    mCurPageName = pageConfig.pageName;
                    mCurSpm = pageConfig.spmAB;
                    if (pageConfig.needEnterOp) {
                        map.put("enter_op", "normal");
                    }
                    // The int-id statCustomEvent adds no common params, which is why
                    // buildCommonParams runs on the map above.
                    UTHelper.statCustomEvent(2001,mCurSpm,map);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                destroy(activity);
            }
        });
    }

    private void create(Object object) {
        if (object == null) {
            return;
        }
        // Unlisted classes are ignored and never reported.
        PageConfig pageConfig = sPageInfos.get(object.getClass());
        if (pageConfig == null) {
            return;
        }

        PageTracker pageTracker = PageTracker.create();
        String pageName = pageConfig.pageName;
        if (pageConfig.implicit) {
            // Template type 2 with page "detail" gives "shootingdetail", so Page_shootingdetail
            // and a21b47.shootingdetail. The type is read only here, so a later type change does
            // not rename a live page.
            pageName = sPagePrefix.get(Session.templateType()) + pageName;
        }
        pageTracker.page(getUTPageName(pageName));
        pageTracker.spmAB(getUTSPMAB(pageName));
        pageTracker.needEnterOp = pageConfig.needEnterOp;

        // A second create for the same object replaces its earlier tracker.
        mPageTrackers.put(getKey(object), pageTracker);
    }

    public static String getUTPageName(String pageName){
        // "home" gives "Page_home".
        return "Page_" + pageName;
    }
    public static String getUTSPMAB(String module){
        // "home" gives "a21b47.home"; spmC is appended later by getBuilder.
        return "a21b47" + "." + module;
    }
    /**
     * Current page name, current spm a.b and the spm of the page before it. They are written by
     * enter and onActivityResumed and read by UTHelper; each is null until a tracked page first
     * enters or resumes.
     */
    String mCurPageName;
    String mCurSpm;
    String mRefer;

    private void enter(Object object) {
        PageTracker pageTracker = mPageTrackers.get(getKey(object));
        if (pageTracker != null) {
            // Read before mCurSpm is overwritten at the end of this block.
            mRefer = mCurSpm;
            Map<String,String> map;
            boolean isPresenter = object instanceof BasePresenter;
            if(isPresenter){
                // The presenter's stat map is the base, so its own keys travel with the page
                // params.
                map = ((BasePresenter) object).getStatMap();
            }else{
                map = new HashMap<>();
            }
            UTHelper.buildCommonParams(map);
            map.put("spm-cnt",pageTracker.spmAB);
            map.put("from",mRefer);
            if (pageTracker.needEnterOp) {
                if(isPresenter) {
                    // Reading the source resets it to "normal", so only the first enter after a
                    // push reports "push". A presenter with no key in EnterSourceHelper gets
                    // whatever was stored under null, which is null until one has entered and
                    // "normal" after.
                    map.put("enter_op", EnterSourceHelper.getEnterSource((BasePresenter) object));
                }else{
                    map.put("enter_op", "normal");
                }
            }
            // params() merges, so keys from earlier enters of the same instance stay on the
            // tracker unless overwritten.
            pageTracker.params(map);
            pageTracker.apper(object);
            mCurPageName = pageTracker.pageName;
            mCurSpm = pageTracker.spmAB;
        }
    }

    private void exit(Object object) {
        // Objects with no tracker, unlisted or already destroyed, are skipped.
        PageTracker pageTracker = mPageTrackers.get(getKey(object));
        if (pageTracker != null) {
            pageTracker.disApper(object);
        }
    }

    private void destroy(Object object) {
        // Removing a key that is absent does nothing.
        mPageTrackers.remove(getKey(object));
    }

    private String getKey(Object object){
        // Class simple name plus hashCode: a MainHomePresenter whose hashCode is 12345 gives
        // "MainHomePresenter12345". Instances share a slot only if their class name and hashCode
        // both match.
        return object.getClass().getSimpleName() + object.hashCode();
    }

    private static class Holder {
        /**
         * Created once, on the first getInstance call, through JVM class initialization of Holder.
         */
        private final static UTTrackerManager Instance = new UTTrackerManager();
    }
}
