package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

/**
 * Empty-state view built in code: a vertical container centred in the frame holds an image above a
 * grey hint text. The hint starts as the music-empty string, and setText can replace it with
 * quoted text.
 */
public class DefaultEmptyView extends FrameLayout {
    private TextView mHintTv;
    private Button mRetryButton;

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer(){
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The container spans the width but wraps its height, so centring it places the group in
        // the middle of the frame.
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        addView(container,containerLayoutParams);
        return container;

    }

    private void initHintText(LinearLayout container){
        mHintTv = new TextView(getContext());
        mHintTv.setText(getResources().getString(R.string.taopai_music_empty));
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mHintTv.setTextColor(Color.parseColor("#d1d1d0"));
        mHintTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The 16 dp top margin separates the hint from the image above it; initView adds the image
        // first to keep that order.
        hintLayoutParams.topMargin = ScreenUtils.dpToPx(getContext(),16);
        hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mHintTv,hintLayoutParams);
    }

    private void initImage(LinearLayout container){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.tp_search_empty);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView,imageLayoutParams);
    }

    private void initView(){
        LinearLayout container = initContainer();
        initImage(container);
        initHintText(container);
    }

    public void setRetryButtonClickListener(View.OnClickListener onClickListener){
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(onClickListener);
        }
    }

    public void setText(String text){
        // Replaces the hint with the given text in double quotes, so an input of abc shows "abc".
        // mHintTv is created in the constructor, so this works at any time after creation.
        mHintTv.setText("\"" + text + "\"");
    }

}
