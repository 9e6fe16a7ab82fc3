/*
 * Runs the full-screen editor screen: it reads its launch parameters from the intent and builds an
 * EditPresenter from them. The scene is 3 when the data URI has is_edit_again=1, otherwise it is
 * the scene extra, default 1. Scene 1 needs a non-empty paths list, and scenes 2 and 3 need a
 * draft id. That id comes from the URI's extra_params JSON on re-edit, and from ProjectParams
 * otherwise. Activity results are passed on to the presenter.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;
import com.taobao.tixel.util.drawable.ScreenUtils;

import java.util.List;

public class EditorActivity extends BasePresenterActivity {

    private List<String> getPaths() {
        return getIntent().getStringArrayListExtra("paths");
    }

    private int getScene() {
        return isEditAgain() ? 3 : getIntent().getIntExtra("scene", 1);
    }

    private boolean isParamsValid() {
        List<String> paths = getPaths();
        int scene = getScene();
        //检查scene 参数有效性
        if (scene == 1 && (paths == null || paths.isEmpty())) {
            return false;
        }
        if ((scene == 2 || scene == 3) && TextUtils.isEmpty(getDraftId())) {
            return false;
        }
        return true;
    }

    /**
     * Any failure while parsing the URI is printed and treated as not re-editing.
     */
    private boolean isEditAgain() {
        boolean isEditAgain = false;
        try {
            if (getIntent().getData() != null
                    && UriSupport.parseInt(getIntent().getData(), "is_edit_again", 0) == 1) {
                isEditAgain = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEditAgain;
    }

    private String getDraftId() {
        if (isEditAgain()) {
            try {
                // extra_params is URI-decoded, then parsed as JSON. On any failure the activity is
                // finished and the ProjectParams draft id is returned instead.
                JSONObject params = JSON.parseObject(Uri.decode(getIntent().getData().getQueryParameter("extra_params")));
                return params.getString("draftId");
            } catch (Throwable e) {
                e.printStackTrace();
                finish();
            }
        }
        return ProjectParams.getDraftId();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createPresenter2();
    }

    protected EditPresenter createPresenter2() {
        // finish() does not return early: after the toast, the presenter is still constructed with
        // the same arguments.
        if (!isParamsValid()) {
            com.taobao.tixel.util.ToastUtils.toastShow(this, R.string.read_data_fail);
            finish();
        }
        return new EditPresenter(
                this, getScene(), getPaths(), getDraftId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // presenter is cast to EditPresenter, the type createPresenter always returns.
        super.onActivityResult(requestCode, resultCode, data);
        ((EditPresenter) presenter).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //比较早的初始化
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and full-screen flag are set before super.onCreate, since window
        // features must be requested before content is added.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setKeepScreenOn(this,true);
        super.onCreate(savedInstanceState);
    }
}
