/*
 * A text input component: it builds a TNodeEditText, applies TextResolver styling and node
 * attributes to it, and watches its own text. Handlers drive it through invoke with getValue,
 * setValue, focus and blur, while every text change flows back to the page as an oninput message
 * from afterTextChanged. The initial text and the watcher are set only on the first apply, so
 * later attribute updates restyle the view without resetting what the user typed.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;

import java.util.Map;

/**
 * A text input: "value" (its text), "placeholder", "max-length" and the text attributes. Handlers
 * call getValue, setValue, focus and blur on it.
 */
public class EditTextComponent extends Component implements TextWatcher {
    /** The input view of the component. */
    public static class TNodeEditText extends EditText {
        public TNodeEditText(Context context) {
            super(context);
        }
    }

    @Override
    protected AttrParams generateViewParams() {
        return new TextResolver();
    }

    @Override
    public View onCreateView(Context context) {
        return new TNodeEditText(context);
    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map diffAttrs, boolean isFirstTimeCreate) {
        // The base styling runs first; the check after it skips views or params of any other type.
        super.applyAttrForView(view, params, diffAttrs, isFirstTimeCreate);
        if (!(view instanceof EditText) || !(params instanceof TextResolver)) {
            return;
        }
        EditText edit = (EditText) view;
        TextResolver t = (TextResolver) params;
        // The resolved font size is applied in pixels, not in sp.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.fontSize);
        // UNSET_COLOR leaves the view's current text colour in place.
        if (t.color != AttrParams.UNSET_COLOR) {
            edit.setTextColor(t.color);
        }
        Object placeholder = node.getAttr("placeholder");
        if (placeholder != null) {
            edit.setHint(placeholder.toString());
        }
        // A max-length of 0 or less leaves the filters untouched; 20 replaces them with a single
        // filter that caps input at 20 characters.
        if (t.maxLength > 0) {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(t.maxLength)});
        }
        Object value = node.getAttr("value");
        // value seeds the text only once, so later changes to the value attribute do not overwrite
        // the field.
        if (isFirstTimeCreate && value != null) {
            edit.setText(value.toString());
        }
        // The watcher is added after the seeding setText, so the initial value sends no oninput.
        // Adding it only on the first apply keeps one watcher per view, so each change sends one
        // message.
        if (isFirstTimeCreate) {
            edit.addTextChangedListener(this);
        }
    }

    @Override
    public boolean invoke(EngineHost.DispatchEvent event, String method, JSONObject args, EngineHost.ModuleCallback callback) {
        // Returns false, meaning not handled, while no EditText view exists.
        if (!(view instanceof EditText)) {
            return false;
        }
        EditText edit = (EditText) view;
        InputMethodManager ime = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (method) {
            case "getValue": {
                JSONObject result = new JSONObject();
                result.put("value", edit.getText().toString());
                // getValue answers only through the callback; with none given, the call still
                // counts as handled but nothing is delivered.
                if (callback != null) {
                    callback.respond(event, result);
                }
                return true;
            }
            case "setValue":
                // setText fires afterTextChanged, so setValue also sends an oninput to the page.
                // Missing args or a missing value set empty text.
                edit.setText(args != null ? LayoutUtils.getString(args.get("value"), "") : "");
                return true;
            case "focus":
                edit.requestFocus();
                if (ime != null) {
                    ime.showSoftInput(edit, 0);
                }
                return true;
            case "blur":
                edit.clearFocus();
                if (ime != null) {
                    ime.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                }
                return true;
            default:
                // Unknown method names return false, meaning not handled.
                return false;
        }
    }

    /**
     * Inputs that watch their own text report each change to the page as "oninput" with the new value, beside
     * the node's "args" (as a tap passes them).
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // value is put after the click args, so it overrides an args entry of the same name; for
        // example, args {id: 3} and the text "ab" give {id: 3, value: "ab"}.
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        if (clickArgs() != null) {
            params.putAll(clickArgs());
        }
        params.put("value", s == null ? "" : s.toString());
        sendMessage(node, "oninput", null, params, null);
    }
}
