package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

/**
 * Network-error view built in code: a vertical container centred in the frame stacks a 68 dp
 * square image, a grey hint and a white retry label, in that order. initView creates every child
 * in the constructor, so the retry listener can be set at any time after creation.
 */
public class DefaultErrorView extends FrameLayout {

    private TextView mRetryButton;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer(){
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        addView(container,containerLayoutParams);
        return container;

    }

    private void initHint(LinearLayout container){
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.taopai_music_net_error));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setTextColor(Color.parseColor("#74798D"));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),16);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView,textLayoutParams);
    }

    private void initImage(LinearLayout container){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.tp_search_error);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The fixed 68x68 dp size means CENTER_CROP fills the square whatever the drawable's own
        // size.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(),68),ScreenUtils.dpToPx(getContext(),68));
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView,imageLayoutParams);
    }

    private void initRetryButton(LinearLayout container){
        // A TextView serves as the retry button. It gets its click listener through
        // setRetryButtonClickListener and sits in a 100x32 dp box, 32 dp below the hint.
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(getResources().getString(R.string.taopai_refresh));
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        // The background comes from DrawableBgUtils.getStrokeRectBg with 16 dp, 1 dp and white,
        // with the dp values converted to pixels through ScreenUtils.
        mRetryButton.setBackground(DrawableBgUtils.getStrokeRectBg(ScreenUtils.dpToPx(getContext(),16),ScreenUtils.dpToPx(getContext(),1),Color.WHITE));
        LinearLayout.LayoutParams retryButtonLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(),100),ScreenUtils.dpToPx(getContext(),32));
        retryButtonLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),32);
        retryButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mRetryButton,retryButtonLayoutParams);
    }

    private void initView(){
        // The add order sets the stacking: image, then hint, then retry label, each centred
        // horizontally.
        LinearLayout container = initContainer();
        initImage(container);
        initHint(container);
        initRetryButton(container);
    }

    public void setRetryButtonClickListener(View.OnClickListener onClickListener){
        // mRetryButton is created in the constructor, so it is never null here; passing null
        // removes any earlier listener.
        mRetryButton.setOnClickListener(onClickListener);
    }

}
