/*
 * Implements a search bar made of a search icon, an input field, a clear icon and a cancel view,
 * all inflated from one layout. Whichever constructor runs, init wires the clear icon, text
 * changes and focus changes to helper listener classes that each receive this bar. setTextWatcher
 * and setFocusChangeListener only store their arguments in fields, while the helpers stay
 * registered on the field. Every setter returns this, so calls can be chained.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * search view，包含搜索图标、输入框、清除按钮和取消按钮
 */
public class QNUISearchBar extends LinearLayout {
    /**
     * Package-private, so classes in this package, such as the helpers built in init, can read
     * these fields.
     */
    EditText searchEditText;
    TIconFontTextView closeIcon;
    OnFocusChangeListener focusChangeListener;
    TextWatcher mTextWatcher;

    private TextView cancelView;
    private TIconFontTextView searchIcon;

    private String hintText = "搜索";

    public QNUISearchBar(Context context) {
        super(context);
        init(context);
    }

    public QNUISearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QNUISearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets IME_ACTION_SEARCH as the default keyboard action; a later setImeOptions call replaces
     * it.
     */
    private void init(Context context) {
        inflate(context, QuiResources.layout.qui_search_top_layout, this);
        closeIcon = findViewById(QuiResources.id.search_close);
        cancelView = findViewById(QuiResources.id.search_cancel);
        searchIcon = findViewById(QuiResources.id.search_icon);
        searchEditText = findViewById(QuiResources.id.search_text);
        View editLayout = findViewById(QuiResources.id.search_edit_container);
        closeIcon.setOnClickListener(new SearchClearListener(this));
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The watcher and focus listener registered on the field are the internal ones, not
        // whatever the caller passes to the setters.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnFocusChangeListener(new SearchFocusListener(this, editLayout));
    }

    /**
     * Keeps only one watcher; a second call replaces the first.
     */
    public QNUISearchBar setTextWatcher(TextWatcher watcher) {
        this.mTextWatcher = watcher;
        return this;
    }

    public QNUISearchBar setFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
        return this;
    }

    /**
     * Registered directly on the field, so it replaces any editor-action listener set earlier.
     */
    public QNUISearchBar setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        searchEditText.setOnEditorActionListener(listener);
        return this;
    }


    /**
     * The keyboard is hidden before the field loses focus, and clearing focus passes through the
     * focus listener registered in init.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchEditText.clearFocus();
    }

    /**
     * QNUISearchBar 样式比较复杂，并不支持开发者灵活设置，设置cancel view 的点击事件
     * @param listener Search back action
     * @return this
     */
    public QNUISearchBar setOnCancelClickListener(OnClickListener listener) {
        cancelView.setOnClickListener(listener);
        return this;
    }

    /**
     * Overrides the search action that init set.
     */
    public QNUISearchBar setImeOptions(int options) {
        searchEditText.setImeOptions(options);
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The text goes through the field, so the text watcher registered in init sees the change just
     * as it would see typing.
     */
    public QNUISearchBar setText(String string) {
        searchEditText.setText(string);
        return this;
    }


}
