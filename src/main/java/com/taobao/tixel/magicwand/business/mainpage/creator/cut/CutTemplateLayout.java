/*
 * Builds the vertical cut-template screen: a header made once in the constructor, with a pager
 * below it that is replaced each time a new adapter arrives. Call setPagerAdapter before
 * bindHeaderToPager or setCurrentItem, since both use the pager field and it stays null until
 * then.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;

import java.util.List;

public class CutTemplateLayout extends LinearLayout {

    private final CutLayoutCallback callback;

    private MainTemplateCutHeaderView header;

    private CommonViewPager pager;

    public CutTemplateLayout(@NonNull Context context, CutLayoutCallback callback) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.callback = callback;
        initHeader();
    }

    private void initHeader() {
        header = new MainTemplateCutHeaderView(getContext(), callback);
        // Full width (-1 is MATCH_PARENT) and wrap-content height (-2), so the header takes only
        // the space it needs.
        addView(header, -1, -2);
    }

    // Replaces any previous pager with a fresh one bound to the adapter
    void setPagerAdapter(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        // The old pager is only detached, never reused, so the header still points at it until
        // bindHeaderToPager is called again.
        if (pager != null) {
            if (pager.getParent() != null) {
                ((ViewGroup) pager.getParent()).removeView(pager);
            }
        }
        pager = new CommonViewPager(getContext());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(listener);
        // Fills the width and the remaining height under the header.
        addView(pager, -1, -1);
    }

    void bindHeaderToPager() {
        header.bindViewPager(pager);
    }

    void setHeaderCategories(List<MaterialCategoryBean> list) {
        header.setCategories(list);
    }

    void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Adds nothing to CategorySelectListener; it is the type the header receives as its callback.
     */
    public interface CutLayoutCallback extends CategorySelectListener {

    }
}
