/*
 * Vertical layout for the template list screen: a category header, a loading view, an error view
 * and, once categories arrive, a full-size pager of category pages. showLoading, showError and
 * showContent switch between these states, and each hides the views it does not show. The pager
 * exists only after setPagerAdapter, so bindHeaderToPager and setCurrentItem must come after it.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pibusiness.common.d.StringCallback;
import com.taobao.tixel.pibusiness.template.list.classify.TemplateListErrorView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;
import com.taobao.tixel.piuikit.widget.DefaultErrorView;
import com.taobao.tixel.piuikit.widget.DefaultLoadingView;

import java.util.List;

public class TemplateListLayout extends LinearLayout {

    /**
     * onResult goes to the header for category picks, and onRetry is fired by the error view's
     * retry button.
     */
    public interface Listener extends StringCallback {
        void onRetry();
    }

    private final Listener listener;

    private DefaultErrorView errorView;
    private DefaultLoadingView loadingView;
    private TemplateListHeaderView headerView;
    private CommonViewPager viewPager;

    public TemplateListLayout(@NonNull Context context, Listener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.listener = listener;
        // The header is added first and stays on top, and the pager added later goes below the
        // loading and error views. Those two are GONE whenever content shows.
        initHeader();
        addLoadingView();
        addErrorView();
    }

    private void initHeader() {
        headerView = new TemplateListHeaderView(getContext(), listener);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header spans the full width at its own
        // height, inset 15dp on the left.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.leftMargin = UiStyles.dimen15dp;
        addView(headerView, layoutParams);
    }

    private void addErrorView() {
        errorView = new TemplateListErrorView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(errorView, params);
        errorView.setVisibility(View.GONE);
        errorView.setRetryButtonClickListener(this::onRetryClick);
    }

    private void addLoadingView() {
        loadingView = new DefaultLoadingView(getContext());
        // -1, -1 means MATCH_PARENT both ways, so the spinner view fills the space while the
        // header and pager are GONE.
        LayoutParams params = new LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        addView(loadingView, params);
        loadingView.setVisibility(View.GONE);
    }

    private void onRetryClick(View view) {
        listener.onRetry();
    }

    /**
     * The header exists from construction, but the pager only exists after setPagerAdapter, so
     * before that only the header is toggled.
     */
    private void setContentVisible(boolean visible) {
        if (headerView != null) {
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (viewPager != null) {
            viewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each call builds a new pager instead of reusing the old one. The old pager is first removed
     * from its parent, so the layout never holds two, and the new one is added last at full size.
     * The adapter and the page listener attach only to the new instance.
     */
    void setPagerAdapter(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        if (viewPager != null && viewPager.getParent() != null) {
            ((ViewGroup)viewPager.getParent()).removeView(viewPager);
        }
        viewPager = new CommonViewPager(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(listener);
        addView(viewPager, -1, -1);
    }

    /**
     * This binds the pager that exists at the time of the call, so it has to run after every
     * setPagerAdapter.
     */
    void bindHeaderToPager() {
        headerView.bindViewPager(viewPager);
    }

    void setCategories(List<MaterialCategoryBean> items, int currentPos) {
        headerView.bindCategories(items, currentPos);
    }

    /**
     * Needs setPagerAdapter to have run, because viewPager is null before that.
     */
    void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    void setCurrentPos(int position) {
        headerView.setCurrentPos(position);
    }

    /**
     * Unlike the other two states, this shows the header and the pager and hides both overlays.
     */
    public void showContent() {
        setContentVisible(true);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showError() {
        setContentVisible(false);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        setContentVisible(false);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
}
