/*
 * Drives the editor's bottom tab strip. The constructor wraps four child views of the bar as Tab
 * objects typed 0 to 3, and each type is also the key PanelSwitcher uses for its fragments. A
 * click or selectTab activates a tab, which asks the switcher for that panel and then recolors the
 * tabs so only the active one is white.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.widget.TemplateIconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar {
    /**
     * Tabs are added in type order, so a list index equals the tab's type, and selectTab relies on
     * that.
     */
    private List<Tab> tabs = new ArrayList<Tab>();
    private PanelSwitcher panelSwitcher;

    public BottomTabBar(PanelSwitcher panelSwitcher, View bottomBar) {
        this.panelSwitcher = panelSwitcher;
        Context context = bottomBar.getContext();
        tabs.add(new Tab(bottomBar.findViewById(AppResources.IdResources.item), "商品", context.getResources().getString(AppResources.StringIds.icon_template_panel_item), 0));
        tabs.add(new Tab(bottomBar.findViewById(AppResources.IdResources.text), "花字", context.getResources().getString(AppResources.StringIds.icon_template_panel_text), 1));
        tabs.add(new Tab(bottomBar.findViewById(AppResources.IdResources.cut), "剪辑", context.getResources().getString(AppResources.StringIds.icon_template_panel_cut), 2));
        tabs.add(new Tab(bottomBar.findViewById(AppResources.IdResources.audio), "音乐", context.getResources().getString(AppResources.StringIds.icon_template_panel_audio), 3));
    }

    public void selectTab(int index) {
        // An index at or beyond the tab count is ignored; with four tabs, selectTab(4) does
        // nothing.
        if (this.tabs.size() > index) {
            this.tabs.get(index).activate();
        }
    }

    public void setTabVisible(int tabItem, boolean visible) {
        for (Tab tab : tabs) {
            // Matches on the panel type rather than the list position, and applies to every tab
            // carrying that type.
            if (tab.mType == tabItem) {
                tab.updateVisibility(visible);
            }
        }
    }

    public class Tab {
        final int unselectedColor = Color.parseColor("#777777");
        TemplateIconFontTextView iconView;
        TextView nameView;
        View mParent;
        int mType;

        public Tab(View parentView, String name, String icon, int type) {
            this.mType = type;
            this.iconView = parentView.findViewById(AppResources.IdResources.icon);
            this.iconView.setText(icon);
            this.nameView = parentView.findViewById(AppResources.IdResources.name);
            this.nameView.setText(name);
            this.mParent = parentView;
            parentView.setOnClickListener(new TabClickListener(this, BottomTabBar.this));
        }

        public void activate() {
            // The panel is switched before the colors change, and the loop covers all tabs so the
            // previous selection turns back to grey.
            panelSwitcher.showPanel(mType);
            for (Tab tab : tabs) {
                tab.setSelected(tab == this);
            }
        }

        public void setSelected(boolean selected) {
            iconView.setTextColor(selected ? Color.WHITE : unselectedColor);
            nameView.setTextColor(selected ? Color.WHITE : unselectedColor);
        }

        public void updateVisibility(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden tab frees its space in the bar.
            this.mParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
