/*
 * Runs the album picker screen. onCreate first closes the screen on devices below Lollipop, then
 * loads TaopaiParams through isParamsAvailable, which stores them in the launching intent and
 * applies them to ImageConfig. If OrangeUtil asks for a downgrade for the params' biz scene, a
 * FallbackImagePickerLauncher takes over, and onActivityResult routes its two request codes.
 * Otherwise a gallery fragment is restored or created, and it is added to the content view only
 * once the storage-read permission is granted. Back presses go to that fragment except in fallback
 * mode, and pause and resume are reported to the page tracker.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.fragment.BasicGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.ImageGalleryFragment;
import com.taobao.taopai.business.image.album.fragment.UnityGalleryFragment;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.ImageGalleryPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;

public class ImageGalleryActivity extends BaseControllerActivity implements ICheckParamsAvailable {

    /**
     * Set only on the downgrade path of onCreate. isFallbackMode tests it, so it decides who
     * handles results and back presses for the rest of the activity's life.
     */
    private FallbackImagePickerLauncher fallbackLauncher;

    private boolean isFallbackMode() {
        return fallbackLauncher != null;
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, so the closing animation fades in the
        // screen underneath and slides this one out at the bottom. This only happens on Lollipop
        // and later.
        super.finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
        }
    }

    //拍淘参数
    private TaopaiParams mTaopaiParams;

    /**
     * Code 1 marks the picker started by the fallback launcher. Code 2 marks the follow-up screen
     * that the launcher is told to start, and its result is passed back to this activity's caller.
     */
    private static final int REQUEST_CODE_GET_CONTENT_IMAGE = 1;
    private static final int REQUEST_CODE_NEXT = 2;

    /**
     * The params are read from the "pissaro_taopai_param" extra of getIntent() if it is there, for
     * example when the activity is recreated. Otherwise they are parsed from the data URI of the
     * passed intent and cached in that extra. If parsing gives null, nothing is cached and false
     * is returned. On success, photoMax is applied through ImageConfig.Config before returning
     * true.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            if (getIntent().getSerializableExtra("pissaro_taopai_param") == null) {
                mTaopaiParams = TaopaiParams.from(intent.getData());
                if (mTaopaiParams != null) {
                    getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);
                }
            } else {
                mTaopaiParams = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            }
        }
        if (mTaopaiParams == null) {
            return false;
        }
        ImageConfig.Config(mTaopaiParams,mTaopaiParams.photoMax);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mFragment is null in fallback mode, so this only reaches a real gallery fragment.
        if(mFragment != null){
            mFragment.onActivityResult(requestCode,resultCode,data);
        }

        if (isFallbackMode()) {
            switch (requestCode) {
                case REQUEST_CODE_GET_CONTENT_IMAGE:
                    // The picker's result goes to the launcher along with the code it must use for
                    // the next screen.
                    fallbackLauncher.onImagePickerResult(resultCode, data, REQUEST_CODE_NEXT);
                    break;
                case REQUEST_CODE_NEXT:
                    // The next screen's result code and data go back to the caller unchanged, and
                    // then this screen closes.
                    setResult(resultCode, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Assigned only on the non-fallback path of onCreate. onKeyDown relies on it being non-null
     * whenever fallback mode is off.
     */
    BasicGalleryFragment mFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The theme is set before super.onCreate so that it applies to the window the base class
        // sets up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.Theme_AppBase_Light);
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Unsupported devices send the cancel broadcast and a toast before finishing.
            Utils.sendCancelBroadcast(this);
            ToastUtil.toastShow(this, R.string.taopai_low_version_not_support);
            finish();
            return;
        }
        if (!isParamsAvailable(getIntent())) {
            finish();
            return;
        }

        // mTaopaiParams is non-null at this point because isParamsAvailable returned true. The
        // launcher takes the max photo count from it.
        if (OrangeUtil.getImageGalleryDowngrade(mTaopaiParams.bizScene)) {
            int photoMax = mTaopaiParams != null ? mTaopaiParams.photoMax : 1;
            fallbackLauncher = new FallbackImagePickerLauncher(this, photoMax);
            fallbackLauncher.launch(REQUEST_CODE_GET_CONTENT_IMAGE);
            // Returning here skips fragment creation and the permission request, so mFragment
            // stays null.
            return;
        }

        setTheme(mTaopaiParams.theme);
        Config config = Pissarro.instance().getConfig();
        Bundle bundle = null;
        // If reading the extras throws, bundle stays null, and the empty Bundle below is used
        // instead, so the fragment always gets non-null arguments.
        try {
            bundle = getIntent().getExtras();
        } catch (Throwable e) {
            e.toString();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        // A fragment restored with saved state is reused. Otherwise multi-select config picks
        // ImageGalleryFragment, single-select picks UnityGalleryFragment.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof BasicGalleryFragment) {
            mFragment = (BasicGalleryFragment) restored;
        } else {
            mFragment = config.isMultiple() ? new ImageGalleryFragment() : new UnityGalleryFragment();

            mFragment.setArguments(bundle);
        }

        // The fragment is added only after the permission is granted. The isAdded check skips a
        // restored fragment that is already attached. commitAllowingStateLoss lets the add go
        // through even if the callback arrives after state was saved. Denial shows the rationale
        // text as a toast and closes the screen.
        PermissionGainer.buildPermissionTask(this,mPermissions)
                .setRationalStr(getString(R.string.taopai_pissarro_album_rational_str))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                         if (!mFragment.isAdded()) {
                             getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment).commitAllowingStateLoss();
                         }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShow(ImageGalleryActivity.this,R.string.taopai_pissarro_album_rational_str);
                        finish();
                    }
                })
                .execute();
    }

    /**
     * This field is initialized at construction, so it is set before onCreate passes it to
     * PermissionGainer.
     */
    private String[] mPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFallbackMode()) {
            // There is no fragment in fallback mode, so every key gets the default handling.
            return super.onKeyDown(keyCode,event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here. The fragment decides whether to close or go back a
            // step.
            mFragment.onKeyDown(keyCode);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageGalleryPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageGalleryPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
    }
}
