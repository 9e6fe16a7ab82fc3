/*
 * Builds the preview screen as layers in a FrameLayout. The player's video view sits between a
 * 50dp top margin and a 60dp bottom margin. A full-width 50dp CommonPreviewTitle sits at the top,
 * and a rounded 80x30dp cut button is centred at the bottom. Clicks on the button go to the
 * callback's onCutClick. The same callback is given to the title as its IPreviewTitleCallback.
 * Callers read the selection state back from the title.
 */
package com.taobao.tixel.magicwand.business.preview.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class VideoPreviewView extends FrameLayout {
    public IVideoPreviewViewCallBack mCallBack;
    public FrameLayout mCutContainer;
    public CommonPreviewTitle mPreviewTitle;

    public VideoPreviewView(Context context, View videoView, boolean isVideoSelect, IVideoPreviewViewCallBack callBack) {
        super(context);
        mCallBack = callBack;
        // One callback serves two roles: it is stored for the cut button and passed to the title.
        // The interface below allows this by extending the title's callback type.
        initView(videoView, isVideoSelect, callBack);
    }

    public boolean getIsSelected() {
        // Works only once initTitle has run, which the constructor makes sure of.
        return mPreviewTitle.getIsSelected();
    }

    public final void initView(View videoView, boolean isVideoSelect, CommonPreviewTitle.IPreviewTitleCallback callBack) {
        // Views added later draw on top, so the title and the cut button cover the video.
        // initCutHint must come after initCutEntry because it adds its text into mCutContainer.
        initVideoView(videoView);
        initTitle(isVideoSelect, callBack);
        initCutEntry();
        initCutHint();
    }

    public final void initVideoView(View videoView) {
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin equals the title's 50dp height, so the video starts below the title. The
        // 60dp bottom margin leaves room for the 30dp cut button and its 15dp margin.
        params.topMargin = UIConst.dp50;
        params.bottomMargin = UIConst.dp60;
        addView(videoView, params);
    }

    public final void initTitle(boolean isVideoSelect, CommonPreviewTitle.IPreviewTitleCallback callback) {
        mPreviewTitle = new CommonPreviewTitle(getContext(), isVideoSelect, callback);
        addView(mPreviewTitle, LayoutParams.MATCH_PARENT, UIConst.dp50);
    }

    public final void initCutEntry() {
        mCutContainer = new FrameLayout(getContext());
        // The cut button is a dark grey rounded rectangle with a 15dp corner radius, half of its
        // 30dp height.
        mCutContainer.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_424242, UIConst.dp15));
        LayoutParams params = new LayoutParams(UIConst.dp80, UIConst.dp30);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = UIConst.dp15;
        addView(mCutContainer, params);

        // The listener reads mCallBack when the button is clicked, not when the listener is set.
        mCutContainer.setOnClickListener(view -> mCallBack.onCutClick());
    }

    public final void initCutHint() {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.cut);
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cut_white, null);
        // setCompoundDrawables draws only inside the bounds the drawable already has, so the
        // bounds are set here to a 12dp square. The icon sits left of the text, 2dp away.
        drawable.setBounds(0, 0, UIConst.dp12, UIConst.dp12);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(UIConst.dp2);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mCutContainer.addView(textView, params);
    }

    /**
     * Extending the title callback lets one presenter handle both the title and the cut button.
     */
    public interface IVideoPreviewViewCallBack extends CommonPreviewTitle.IPreviewTitleCallback {
        void onCutClick();

    }
}
