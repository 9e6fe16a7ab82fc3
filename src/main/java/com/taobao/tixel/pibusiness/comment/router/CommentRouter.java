package com.taobao.tixel.pibusiness.comment.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tixel.pibusiness.comment.dialog.CmtDialogFragment;

/**
 * Opens the comment panel that a comment page link describes: the link (the intent's data) goes
 * to the panel as its "bundleUrl" argument, the way it is shown as "showWay".
 */
public final class CommentRouter {

    private CommentRouter() {
    }

    public static void putShowWay(Intent intent, String showWay) {
        intent.putExtra("showWay", showWay);
    }

    /** The activity must be a FragmentActivity, since the panel is a dialog fragment. */
    public static void open(Intent intent, Activity activity) {
        Bundle args = new Bundle();
        args.putString("bundleUrl", intent.getDataString());
        args.putString("showWay", intent.getStringExtra("showWay"));
        CmtDialogFragment fragment = new CmtDialogFragment();
        fragment.setArguments(args);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "socialsdk_comment_dialog_fragment");
    }
}
