/*
 * Hosts the editor screen. It builds an EditPage from the intent's "paths" list, "draft_id" and
 * "marvel_box_id", and uses checkData to refuse to start when none of the three gives anything to
 * edit. Activity results are forwarded to that presenter.
 */
package com.taobao.tixel.pibusiness.edit;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

import java.util.List;

import kotlin.text.StringsKt;

public final class EditorActivity extends BaseBusinessActivity {
    private final List<String> getPaths() {
        return getIntent().getStringArrayListExtra("paths");
    }

    @Override
    public BasePresenter2 createPresenter() {
        return (BasePresenter2) createEditPresenter();
    }

    protected EditPage createEditPresenter() {
        return new EditPage(this, getIntent().getStringArrayListExtra("paths"), getStringParam("draft_id"), getIntParam("marvel_box_id"));
    }

    @Override
    protected boolean checkData() {
        int marvelBoxId = getIntParam("marvel_box_id");
        String stringParam = getStringParam("draft_id");
        List<String> paths = getPaths();
        // Nothing to edit: no media paths, no draft id and no marvel box id
        if (paths == null || paths.isEmpty()) {
            // For example, an empty paths list with a blank draft id and a box id of 0 fails the
            // check, while a box id of 5 on its own passes.
            if ((stringParam == null || StringsKt.isBlank(stringParam)) && marvelBoxId == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        ((EditPage) this.presenter).onActivityResult(i, i2, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window setup runs before super.onCreate because requestWindowFeature must come before
        // any content view is set; feature 1 removes the title bar and flag 1024 makes the window
        // fullscreen.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        ScreenUtil2.setKeepScreenOn(this, true);
        ViewUtils.setStatusBarColor(this, 0);
        super.onCreate(bundle);
    }
}
