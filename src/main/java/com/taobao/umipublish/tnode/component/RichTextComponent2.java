/*
 * Hosts a rich text editor as a layout engine edit component. The view it creates is a
 * RichEditText. Each attribute pass adds editability, rich content and an icon font on top of the
 * base component's handling. invoke adds three script-callable commands for inserting hashtags and
 * reading the content back.
 */
package com.taobao.umipublish.tnode.component;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.umipublish.richedit.RichEditText;

import java.util.Map;

public class RichTextComponent2 extends EditTextComponent {
    /**
     * Cached per component instance once loaded. It stays null if loading fails, so the load is
     * retried on the next attribute pass.
     */
    private Typeface mTypeface = null;

    @Override
    public View onCreateView(Context context) {
        return new RichEditText(context);
    }

    @Override
    public void applyAttrForView(View view, AttrParams attr, Map oldAttr, boolean isJustUpdateMM) {
        // Base attributes are applied first, so the settings below override anything the base
        // applied to the same view.
        super.applyAttrForView(view, attr, oldAttr, isJustUpdateMM);
        try {
            if (view instanceof RichEditText) {
                // A missing "editable" attribute counts as true.
                boolean isEditable = LayoutUtils.getBoolean(getNode().getAttr("editable"), true);
                applyEditable((RichEditText) view, isEditable);
                // If "meta-text-info" is not valid JSON, the exception lands in the catch below.
                // Editability is then already applied, but the rich text and typeface are skipped
                // for this pass.
                JSONObject metaText = JSON.parseObject(LayoutUtils.getString(getNode().getAttr("meta-text-info")));
                ((RichEditText) view).setRichText(metaText);
                applyIconTypeface((RichEditText) view);
            }
        }catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * 编辑控制
     * */
    private void applyEditable(RichEditText editText, boolean isEditable) {
        // All three flags follow the same value, so a read-only field can neither be selected,
        // show a cursor nor take focus.
        editText.setTextIsSelectable(isEditable);
        editText.setCursorVisible(isEditable);
        editText.setFocusable(isEditable);
    }

    private void applyIconTypeface(RichEditText editText) {
        try {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(editText.getContext().getAssets(), "font/lc_iconfont.ttf");
            }
            if (mTypeface != null) {
                editText.setTypeface(mTypeface);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean invoke(EngineHost.DispatchEvent event, String className, JSONObject attr, EngineHost.ModuleCallback callback) {
        View view;
        // The base component gets the first chance at every command; the commands below are tried
        // only when it reports the command unhandled.
        boolean retVal = super.invoke(event, className, attr, callback);
        if (retVal) {
            return retVal;
        }

        switch (className) {
            case "applyHashtag":
                view = getView();
                // Without attr the hashtag command is ignored and still reported as unhandled.
                if (view instanceof RichEditText && attr != null) {
                    ((RichEditText)view).insertTopicFromJson(attr);
                }
                break;

            case "inputHashtag":
                view = getView();
                if (view instanceof RichEditText) {
                    ((RichEditText)view).insertText("#");
                }
                break;
            case "getMetaInfo":
                view = getView();
                if (view instanceof RichEditText) {
                    callback.respond(event, ((RichEditText)view).getCompleteData());
                }
                // Reports the command as handled even when the view is not a RichEditText, in
                // which case the callback is never answered.
                return true;
        }
        // Reached for the two insert commands and for unknown names, where retVal is still false.
        return retVal;
    }
}
