/*
 * A search bar view that inflates its layout into itself and keeps references to the close icon,
 * cancel button, search icon and edit field. The edit field is given the search keyboard action, a
 * text watcher and a focus listener; each of these receives this layout, and the focus listener
 * also gets the edit container. The close icon gets a click listener that receives this layout.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

@Deprecated
public class CoSearchLayout extends LinearLayout{

    private TextView cancelButton;
    private TIconFontTextView searchIcon;

    /**
     * These four fields are package-private rather than private, so other classes in this package
     * can read and set them.
     */
    TextWatcher mTextWatcher;
    EditText searchEdit;
    TIconFontTextView closeIcon;
    OnFocusChangeListener focusChangeListener;

    private String defaultText = "搜索";

    public CoSearchLayout(Context context) {
        super(context);
        init(context);
    }

    public CoSearchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoSearchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Called by every constructor. The casts assume the inflated layout holds views of these types
     * under these ids. If the close icon or edit field id is missing, findViewById returns null
     * and the listener setup below throws.
     */
    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is why the findViewById calls on this can find them.
        inflate(context, QuiResources.layout.qui_search_top_layout, this);
        closeIcon = (TIconFontTextView) findViewById(QuiResources.id.search_close);
        cancelButton = (TextView) findViewById(QuiResources.id.search_cancel);
        searchIcon = (TIconFontTextView )findViewById(QuiResources.id.search_icon);
        searchEdit = (EditText)findViewById(QuiResources.id.search_text);
        View searchEditContainer = findViewById(QuiResources.id.search_edit_container);
        closeIcon.setOnClickListener(new ClearClickListener(this));

        // Makes the keyboard's action key a search key for this field.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this, searchEditContainer));
    }

}
