/*
 * Builds the export-success screen in code: a title bar on top and, below it, a vertically centred
 * column holding a success line, a hint, the supplied video view and, for some users, a publish
 * button. The constructor fixes the order of steps: initContainer must run before initContentView,
 * because every content method adds into mContainer. Clicks on the publish button reach the caller
 * only through the callback passed in.
 */
package com.taobao.tixel.magicwand.business.exportpreview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.user.UserManager;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class ExportPreviewContainer extends FrameLayout {

    public interface IExportPreviewContainerCallBack{
        void onPublishClick();
    }

    /**
     * Vertical column that every content view is appended to; it stays null until initContainer
     * runs.
     */
    public LinearLayout mContainer;

    public ExportPreviewContainer(Context context, View video, float ratio,IExportPreviewContainerCallBack callBack) {
        super(context);
        initTitle();
        initContainer();
        initContentView(video,ratio,callBack);
    }

    public final void initTitle() {
        CommonTitleView commonTitleView = new CommonTitleView(getContext());
        addView(commonTitleView,ViewGroup.LayoutParams.MATCH_PARENT, UIConst.common_title_height);
    }

    /**
     * The outer frame fills the space below the title through its top margin. The column inside it
     * is wrap-content with CENTER gravity, so the content sits vertically centred in that space.
     */
    public final void initContainer(){
        FrameLayout contentContainer = new FrameLayout(getContext());
        LayoutParams contentContainerParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainerParam.topMargin = UIConst.common_title_height;
        addView(contentContainer,contentContainerParam);

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParam.gravity = Gravity.CENTER;
        contentContainer.addView(mContainer,containerParam);
    }


    public final void initContentView(View video ,float ratio,IExportPreviewContainerCallBack callBack) {
        initExportSuccessHint();
        initHint();
        initVideoView(video,ratio);
        // The publish button is added only when isRoleNotUgc is true; otherwise the callback is
        // never wired to any view.
        if(UserManager.getInstance().isRoleNotUgc()) {
            initPublishButton(callBack);
        }
    }

    public final void initExportSuccessHint(){
        TextView textView = new TextView(getContext());
        textView.setText(R.string.video_export_succ_hint);
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.icon_export_succ,null);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the intrinsic
        // size to draw the icon at its natural dimensions left of the text.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(UIConst.dp6);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(textView,param);
    }


    public final void initHint(){
        TextView textView = new TextView(getContext());
        textView.setText(R.string.video_export_hint);
        textView.setTextSize(14);
        textView.setTextColor(UIConst.color_7A7F95);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = UIConst.dp12;
        mContainer.addView(textView,param);
    }

    public final void initVideoView(View video,float ratio){
        // Width is fixed at dp300 and height is width divided by ratio, so ratio means width over
        // height: a ratio of 0.75 gives a height four thirds of the width. A ratio of 0 makes the
        // float division infinite, and the int cast turns that into Integer.MAX_VALUE.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(UIConst.dp300, (int) (UIConst.dp300 / ratio));
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.topMargin = UIConst.dp24;
        mContainer.addView(video, param);
    }


    public final void initPublishButton(IExportPreviewContainerCallBack callBack) {
        TextView button = new TextView(getContext());
        button.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_FA393F, UIConst.dp4));
        button.setText(R.string.publish_video);
        button.setTextSize(18);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // The lambda keeps the callback given at construction; it is only invoked on click, so a
        // null callback would fail at click time, not here.
        button.setOnClickListener(v -> {
            callBack.onPublishClick();
        });
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(UIConst.dp270, UIConst.dp50);
        btnParam.topMargin = UIConst.dp14;
        btnParam.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(button, btnParam);
    }




}
