/*
 * Hosts the multi-image edit fragment inside an editing session. onCreate builds the session
 * bootstrap and client first, then checks and fills the intent through isParamsAvailable, builds
 * the Dagger editor component from the resulting params and adds the fragment with all intent
 * extras. isParamsAvailable accepts either a TaopaiParams extra or params parsed from the intent's
 * data URI, and turns the elements JSON into a PREVIEW_CHECKED list of MediaImage for the
 * fragment. Other code fetches the session client, bootstrap and component through locate. Key
 * presses go to the fragment, page tracking follows pause and resume, and the session is closed in
 * onDestroy.
 */
package com.taobao.taopai.business.image.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.DaggerEditorComponent;
import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.ICheckParamsAvailable;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.ImageEditPageTracker;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.session.SessionUsage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;

public class ImageMultipleEditActivity extends AppCompatActivity implements ICheckParamsAvailable, ObjectLocator<Activity> {

    private ImageMultipleEditFragment mFragment;
    private EditorComponent component;
    private DraftHelper mDraftHelper;
    private TaopaiParams taopaiParams;
    private SessionBootstrap bootstrap;
    private SessionClient session;

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // Whether params already exist is read from getIntent(), while the fallback parses
        // intent.getData(); onCreate passes getIntent(), so both refer to the same intent there.
        if (intent == null) {
            return false;
        }

        if (getIntent().getSerializableExtra("pissaro_taopai_param") == null) {
            // A data URI that yields no params makes the check fail, and onCreate then finishes
            // the page.
            TaopaiParams taopaiParams = TaopaiParams.from(intent.getData());
            if (taopaiParams == null) {
                return false;
            }

            List<MediaImage> images = new ArrayList<>();
            // On the URI path the elements are required: a null or empty elements string returns
            // false.
            if (taopaiParams.elements != null && !"".equals(taopaiParams.elements)) {
                //使用elements中的内容进行图片填充
                List<Elements> elements = JSONObject.parseArray(taopaiParams.elements, Elements.class);
                for (Elements element : elements) {
                    MediaImage mediaImage = new MediaImage();
                    String path = element.getFileUrl();
                    // The file URL is preferred; the CDN URL is used only when the file URL is
                    // empty, and every such image is marked as not local.
                    if (TextUtils.isEmpty(path)) {
                        path = element.getCdnUrl();
                    }
                    mediaImage.setPath(path);
                    mediaImage.setLocal(false);
                    mediaImage.setDraftId(element.getDraftId());
                    images.add(mediaImage);
                }
                ImageConfig.Config(taopaiParams, 0);
                // The parsed params are written back into the intent so the later IntentSupport
                // read in onCreate finds them under the same key.
                getIntent().putExtra("pissaro_taopai_param", taopaiParams);
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) images);
                return true;
            } else {
                return false;
            }
        } else {
            TaopaiParams taopaiParams = (TaopaiParams) getIntent().getSerializableExtra("pissaro_taopai_param");
            // When params were already passed in, elements are optional: without them the check
            // succeeds and PREVIEW_CHECKED is left as the caller set it. Here only the file URL is
            // used, with no CDN fallback and no local flag set.
            if (taopaiParams.elements != null && !"".equals(taopaiParams.elements)) {
                List<MediaImage> images = new ArrayList<>();
                //使用elements中的内容进行图片填充
                List<Elements> elements = JSONObject.parseArray(taopaiParams.elements, Elements.class);
                for (Elements element : elements) {
                    MediaImage mediaImage = new MediaImage();
                    String path = element.getFileUrl();
                    mediaImage.setPath(path);
                    mediaImage.setDraftId(element.getDraftId());
                    images.add(mediaImage);
                }
                getIntent().putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) images);
            }
        }

        return true;

    }

    @Override
    public <T> T locate(Activity target, Class<T> key) {
        if (SessionClient.class == key) {
            return key.cast(this.session);
        } else if (SessionBootstrap.class == key) {
            return key.cast(this.bootstrap);
        } else if (EditorComponent.class == key) {
            return key.cast(this.component);
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e("Taopai", "ImageMultipleEditActivity");
        // The session is created before super.onCreate, where fragments from a saved state are
        // re-attached, and before the params check, so onDestroy can close it even when the page
        // finishes early.
        this.bootstrap = Sessions.bootstrap(this, savedInstanceState);
        this.session = bootstrap.createSessionClient();
        session.setSubMission(SubMission.IMAGEEDIT);
        session.setUsageHint(SessionUsage.IMAGE_EDIT);

        // The listener hands the insets back unchanged.
        KitKatCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
            @Override
            public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View v, KitKatCompat.WindowInsetsCompat insets) {
                return insets;
            }
        });
        setTheme(R.style.Theme_AppBase_Light);
        // Theme and fullscreen flag are applied before super.onCreate so the window is set up with
        // them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        // On a failed check nothing below runs: no component, fragment, draft helper or analytics
        // hit is created.
        if (!isParamsAvailable(getIntent())) {
            finish();
            return;
        }


        this.taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        this.component =
            DaggerEditorComponent.builder()
                .setActivity(this)
                .setParams(taopaiParams)
                .setSessionClient(session)
                .get();

        Log.e("Taopai", "taopai params: " + JSON.toJSONString(taopaiParams));
        // This second setTheme replaces the base theme with the one carried in the params.
        setTheme(taopaiParams.theme);
        // The fragment gets all the extras, including the PREVIEW_CHECKED list that the params
        // check may have added.
        // A restored fragment is found by its tag: the crop page is also added to android.R.id.content.
        mFragment = savedInstanceState != null
                ? (ImageMultipleEditFragment) getSupportFragmentManager().findFragmentByTag("image_multiple_edit") : null;
        if (mFragment == null) {
            mFragment = ImageMultipleEditFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment, "image_multiple_edit").commitAllowingStateLoss();
        }

        // A draft helper exists only when auto-save is on; it is handed to the fragment on every
        // creation, including a restored fragment.
        if (taopaiParams.isOpenDraftAutoSave()) {
            mDraftHelper = new DraftHelper(session.getProject());
            mFragment.setDraftHelper(mDraftHelper);
        }

        //SDK 打点
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("imageedit-old");
        // The custom "imageedit-old" hit is sent on each onCreate that passes the params check,
        // including recreation after a configuration change.
        builder.setEventPage("taopai");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is closed after super.onDestroy, and this also runs when onCreate finished
        // early.
        this.session.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the fragment exists its answer is returned and the superclass is never asked, so
        // the back key depends entirely on the fragment.
        if (mFragment != null) {
            return mFragment.onKeyDownChild(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The tracker is told of the pause before super.onPause and of the resume after
        // super.onResume, receiving the params that onCreate read.
        ImageEditPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageEditPageTracker.TRACKER.onActivityResume(this, taopaiParams);
    }


}
