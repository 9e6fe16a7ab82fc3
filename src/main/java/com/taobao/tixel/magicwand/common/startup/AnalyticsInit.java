/*
 * Registers the app with UTAnalytics, passing a UtAppConfig that carries the app key, channel and
 * version read from EnvConfig, then initializes PageSpmTracker. In the main process it also
 * installs a SourceTagProvider as TrackUtils.sceneProvider, which makes getSourceTag the source of
 * the tracking scene tag. getSourceTag derives that tag from QPSession values and ProjectParams
 * each time it is asked.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.ut.mini.UTAnalytics;

public class AnalyticsInit {
    private void initAnalytics() {
        final String appKey = EnvConfig.getEnv().getAppKey();
        final String channel = EnvConfig.getEnv().getChannel();
        final String version = EnvConfig.getEnv().getVersion();
        UTAnalytics.getInstance().setAppApplicationInstance(MagicWandApplication.getApplication(), new UtAppConfig(this, version, channel, appKey));
        PageSpmTracker.getInstance().init();
        // StartupManager.mainProcess is computed once when StartupManager is initialized. Other
        // processes do not set sceneProvider here.
        if (StartupManager.mainProcess) {
            TrackUtils.sceneProvider = new SourceTagProvider(this);
        }
    }

    public static String getSourceTag() {
        // The goods flag takes priority. Only the exact string "true" selects QinPai_Item and
        // skips the origin lookup.
        final boolean equals2 = TextUtils.equals("true", QPSession.getString("goods_flag"));
        int n = -1;
        String s;
        if (equals2) {
            s = "QinPai_Item";
        }
        else {
            // A from_type stored in the session overrides the project's origin template. For
            // example, from_type 3 gives QinPai_MoBan even if the origin template is 9.
            if (QPSession.contains("from_type")) {
                n = (int)QPSession.getExtra("from_type");
            }
            else {
                n = ProjectParams.getOriginTemplate();
            }
            // Unlisted values such as -1 or 7 fall through to the default QinPai_Publish, which is
            // the same text case 6 returns. Case 8 returns the session's ugc_scene string as is.
            switch (n) {
                default: {
                    s = "QinPai_Publish";
                    break;
                }
                case 1: {
                    s = "QinPai_VideoCut";
                    break;
                }
                case 3: {
                    s = "QinPai_MoBan";
                    break;
                }
                case 5: {
                    s = "QinPai_KouBo";
                    break;
                }
                case 6: {
                    s = "QinPai_Publish";
                    break;
                }
                case 8: {
                    s = QPSession.getString("ugc_scene");
                    break;
                }
                case 9: {
                    s = "QinPai_AI_Template";
                    break;
                }
            }
        }
        return s;
    }

    public void init() {
        this.initAnalytics();
    }
}
