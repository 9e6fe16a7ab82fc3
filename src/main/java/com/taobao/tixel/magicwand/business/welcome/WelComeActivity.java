/*
 * Launch screen that either closes at once or routes the user to the main page. If the application
 * is already started, it simply finishes. Otherwise it reads the "privacy_policy_showed"
 * preference: 0 shows the privacy dialog and waits for its OK button. Any other value opens the
 * main page immediately. Accepting runs StartupManager.init, stores 1 so the dialog is skipped
 * next time, and then navigates.
 */
package com.taobao.tixel.magicwand.business.welcome;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.privacy.PrivacyDialog;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.startup.StartupManager;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.taobao.tixel.util.storage.PrefsHelper;

import kotlin.Unit;

public class WelComeActivity extends BaseActivity {

    /**
     * Returns true when the dialog was shown, telling onCreate not to navigate yet; navigation
     * then waits for the OK callback.
     */
    private boolean showPrivacyIfNeeded() {
        boolean mustShowPrivacy = false;
        mustShowPrivacy = PrefsHelper.getInt(this, "privacy_policy_showed", 0) == 0 ;

        if(mustShowPrivacy){
            PrivacyDialog.newInstance(this);

            PrivacyDialog.setOnBtnOkClickListener(() -> onPrivacyAccepted());
        }

        return mustShowPrivacy;
    }

    private void enterMain() {
        Navigator.openMainPage(this);
        finish();
    }

    /**
     * Returns Unit (null) to satisfy the Kotlin function type expected by the dialog listener.
     * Startup init runs before the flag is written, so the flag is only stored after init returns.
     */
    private @Nullable Unit onPrivacyAccepted() {
        final StartupManager startupManager = new StartupManager();
        startupManager.init();
        PrefsHelper.putInt(this, "privacy_policy_showed", 1);
        enterMain();
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!MagicWandApplication.isAppStarted()) {
            if (!showPrivacyIfNeeded()) {
                enterMain();
            }
        }else{
            finish();
        }
    }
}
