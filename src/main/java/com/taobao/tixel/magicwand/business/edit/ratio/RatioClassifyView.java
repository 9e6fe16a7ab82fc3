/*
 * Lays out the rounded dark panel that hosts the ratio settings. A close icon sits at top left, a
 * confirm icon at top right, a title view from the caller is centered between them, and a pager
 * sits below. Both icons go to the dialog callback, with 0 for close and 1 for confirm. The owner
 * calls setAdapter before setCurrentItem, because a ViewPager with no adapter ignores the index.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.delegate.IViewRetriever;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class RatioClassifyView extends FrameLayout {

    private IViewRetriever mTitleRetriever;

    private BaseBottomDialog.OnDialogCallback mDialogCallback;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private CommonViewPager mViewPager;

    RatioClassifyView(Context context, IViewRetriever titleRetriever, BaseBottomDialog.OnDialogCallback dialogCallback, ViewPager.OnPageChangeListener pageChangeListener) {
        super(context);
        mDialogCallback = dialogCallback;
        mPageChangeListener = pageChangeListener;
        mTitleRetriever = titleRetriever;
        initView();
    }

    protected void initView() {
        setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_1E202B, UIConst.dp16));

        // addView order sets drawing order in the FrameLayout, so the title, added after both
        // icons, draws above them where they overlap.
        initCloseView();
        initOKView();
        initTitleView();
        initViewPager();
    }

    // 添加关闭按钮
    private void initCloseView() {
        ImageView ivCancel = new ImageView(getContext());
        ivCancel.setImageResource(R.drawable.ic_close);
        ivCancel.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(UIConst.dp40, UIConst.dp40);
        lp0.leftMargin = UIConst.dp6;
        addView(ivCancel, lp0);
        // 0 identifies the close button to the dialog callback; the confirm button sends 1.
        ivCancel.setOnClickListener(view-> mDialogCallback.onDialogClose(0));
    }

    private void initTitleView() {
        FrameLayout.LayoutParams lp00 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp00.gravity = Gravity.CENTER_HORIZONTAL;
        // The retriever's view is added as is, so it must not already have a parent, or addView
        // throws.
        addView(mTitleRetriever.getView(), lp00);
    }

    private void initOKView() {
        ImageView ivOK = new ImageView(getContext());
        ivOK.setImageResource(R.drawable.icon_complete);
        ivOK.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(UIConst.dp40, UIConst.dp40);
        lp0.rightMargin = UIConst.dp6;
        lp0.gravity = Gravity.RIGHT;
        addView(ivOK, lp0);
        ivOK.setOnClickListener(view-> mDialogCallback.onDialogClose(1));
    }

    private void initViewPager() {
        mViewPager = new CommonViewPager(getContext(), false);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIConst.dp110);
        // The 70dp top margin places the 110dp-high pager below the 40dp icon row and the title.
        lp1.topMargin = UIConst.dp70;
        addView(mViewPager, lp1);
    }

    void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every page alive, so switching pages
        // never rebuilds a page's views. The adapter must be non-null here.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
    }

    void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
    }
}
