/*
 * Maps a type string from a layout description to a newly created component and returns null for
 * any string it does not know. Each call builds a new instance, so two calls with the same type
 * never return the same object. Several names are aliases that reach the same component class, and
 * some names reach a class whose own name differs from the type. No state is kept between calls.
 */
package com.taobao.android.layoutmanager.dispatch;

import com.taobao.tao.flexbox.layoutmanager.component.BackToTopComponent;
import com.taobao.tao.flexbox.layoutmanager.component.BannerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.BaseLayoutCell;
import com.taobao.tao.flexbox.layoutmanager.component.BrowserComponent;
import com.taobao.tao.flexbox.layoutmanager.component.CellsComponent;
import com.taobao.tao.flexbox.layoutmanager.component.CheckboxComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ComponentFinder;
import com.taobao.tao.flexbox.layoutmanager.component.DragButtonComponent;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tao.flexbox.layoutmanager.component.EffectViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.EllipsizeComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ExposureViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ImageComponent;
import com.taobao.tao.flexbox.layoutmanager.component.IndicatorComponent;
import com.taobao.tao.flexbox.layoutmanager.component.LinearLayoutComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.MaskLayerCell;
import com.taobao.tao.flexbox.layoutmanager.component.NavComponent;
import com.taobao.tao.flexbox.layoutmanager.component.NodeComponent;
import com.taobao.tao.flexbox.layoutmanager.component.OpacityComponent;
import com.taobao.tao.flexbox.layoutmanager.component.PagerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ParallexViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.PlaceholderComponent;
import com.taobao.tao.flexbox.layoutmanager.component.PopLayerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ProgressComponent;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextComponent;
import com.taobao.tao.flexbox.layoutmanager.component.RichTextContainerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.ScrollViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.SectionComponent;
import com.taobao.tao.flexbox.layoutmanager.component.SheetComponent;
import com.taobao.tao.flexbox.layoutmanager.component.SliderComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarHeaderComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabContainerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TextComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TrackerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.photoview.PhotoViewComponent;
import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * Shares the ComponentFinder contract with MediaComponentFactory: a type this class returns null
 * for may still be known there, as "web" is.
 */
public class ComponentFactory implements ComponentFinder {
    @Override
    public Component findComponent(String type) {
        switch (type) {
            // Example: findComponent("ParallexView") returns a new ParallexViewComponent, while
            // "parallexView" matches nothing and returns null.
            case "ParallexView":
                return new ParallexViewComponent();
            case "nav":
                return new NavComponent();
            case "text":
                return new TextComponent();
            case "image":
                return new ImageComponent();
            case "TabBarController":
                return new TabBarControllerComponent();
            case "TabBar":
                return new TabBarComponent();
            // "richText" and the lowercase "richtext" further down are two different keys: this
            // one yields RichTextComponent and the other yields RichTextContainerComponent.
            case "richText":
                return new RichTextComponent();
            case "section":
                return new SectionComponent();
            case "sheet":
                return new SheetComponent();
            case "cells":
                return new CellsComponent();
            // The type "header" produces a PlaceholderComponent, not a header-specific class.
            case "header":
                return new PlaceholderComponent();
            case "TabBarHeader":
                return new TabBarHeaderComponent();
            case "poplayer":
                return new PopLayerComponent();
            case "slider":
                return new SliderComponent();
            case "scrollView":
                return new ScrollViewComponent();
            case "progress":
                return new ProgressComponent();
            // Differs from "richText" only in case, and gets the container variant.
            case "richtext":
                return new RichTextContainerComponent();
            // A parallax item is built as a plain ImageComponent, the same class that "image"
            // yields.
            case "ParallexItem":
                return new ImageComponent();
            case "indicator":
                return new IndicatorComponent();
            case "checkbox":
                return new CheckboxComponent();
            case "gotop":
                return new BackToTopComponent();
            // Empty case labels fall through, so both "grid" and "list" create a ListViewComponent
            // and the returned class alone does not tell the two apart.
            case "grid":
            case "list":
                return new ListViewComponent();
            // The returned type is MaskLayerCell, a class named as a cell rather than a component;
            // it is still returned as a Component.
            case "maskLayer":
                return new MaskLayerCell();
            case "viewpager":
                return new PagerComponent();
            // "div" and "expandIndicator" both yield a BaseLayoutCell.
            case "div":
            case "expandIndicator":
                return new BaseLayoutCell();
            case "dragButton":
                return new DragButtonComponent();
            case "node":
                return new NodeComponent();
            case "tracker":
                return new TrackerComponent();
            case "TabContainer":
                return new TabContainerComponent();
            case "opacityView":
                return new OpacityComponent();
            case "ellipsize":
                return new EllipsizeComponent();
            case "exposureView":
                return new ExposureViewComponent();
            case "effectView":
                return new EffectViewComponent();
            case "photoView":
                return new PhotoViewComponent();
            // "mediaBrowser" and "browserex" share BrowserComponent.
            case "mediaBrowser":
            case "browserex":
                return new BrowserComponent();
            // Single-line and multi-line input both create an EditTextComponent; the type string
            // itself does not reach the constructor, which takes no arguments.
            case "input":
            case "textarea":
                return new EditTextComponent();
            // An expandable view is built as a LinearLayoutComponent.
            case "expandableView":
                return new LinearLayoutComponent();
            case "banner":
                return new BannerComponent();
        }
        // Reached for every type with no case. Null is the not-found answer, so callers must check
        // for it before using the component.
        return null;
    }
}
