/*
 * An input component that creates the comment edit text, binds it to the comment dialog fragment
 * once the view is attached, answers named calls that show, hide, switch or restore the input
 * panel, and keeps unfinished text across dialog sessions. Unfinished text is kept as a JSON
 * string in the "commentsdk" preferences under the key "unfinishedCommentId": DismissSaveListener
 * writes it, restoreUnfinishedComment reads it back into the edit text, and clearUnfinishedInputId
 * blanks it. onCreateView must run first, because it creates the edit text and the preferences
 * that the other paths check for null. Writes run on a background thread through
 * SaveCommentRunnable.
 */
package com.taobao.tixel.magicwand.business.comment.tnode;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.k;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tixel.magicwand.business.comment.dialog.BaseCmtFragment;
import com.taobao.tixel.magicwand.business.comment.util.CommentViewUtils;

public class CommentInputComponent extends EditTextComponent {
    /**
     * Created in onCreateView and shared with the listener classes, which read it directly.
     */
    TNodeEditText editText;
    /**
     * Set only by attachDialogListener; it stays null until the view is attached and a fragment
     * with the dialog tag exists.
     */
    BaseCmtFragment dialogFragment;
    /**
     * Once a restore succeeds, later restore calls on this instance return null.
     * clearUnfinishedInputId does not reset it.
     */
    private boolean restored;
    SharedPreferences sharedPreferences;
    /**
     * The id that the current text belongs to; DismissSaveListener uses it as the key when saving.
     */
    String unfinishedInputId;
    /**
     * The id whose text was last restored; DismissSaveListener only clears the stored text when
     * this equals unfinishedInputId.
     */
    String lastRestoredInputId;

    public class CommentTNodeEditText extends TNodeEditText {
        public CommentTNodeEditText(Context context) {
            super(context);
        }

        // Pastes the clipboard content as plain text at the cursor.
        @Override // android.widget.TextView
        public boolean onTextContextMenuItem(int id) {
            if (id == android.R.id.paste) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService("clipboard");
                if (clipboard != null && clipboard.getText() != null) {
                    String text = clipboard.getText().toString();
                    Editable editable = getEditableText();
                    int start = getSelectionStart();
                    // When the cursor is at the end or there is no selection, the text is appended
                    // instead, which gives the same result as inserting at the end.
                    if (start >= 0 && start < editable.length()) {
                        editable.insert(start, text);
                    } else {
                        editable.append(text);
                    }
                    // Returning true skips the framework paste. An empty or missing clipboard
                    // falls through to the default handling.
                    return true;
                }
            }
            return super.onTextContextMenuItem(id);
        }
    }

    private void showKeyboard() {
        CommentViewUtils.showKeyboard(this.editText);
    }

    private void hideKeyboard() {
        CommentViewUtils.hideKeyboard(this.editText);
    }

    /**
     * Returns the whole parsed saved object when text was found for the id and inserted, and null
     * in every other case, including the case where a restore has already happened.
     */
    private JSONObject restoreUnfinishedComment(JSONObject jsonArgs) {
        String args = jsonArgs.getString("unfinishedInputId");
        EditText textView = this.editText;
        // Switching to a different id drops the old text. For example, with id "a" held and "b"
        // passed in, the field is emptied before "b" is stored; the first call, made while the id
        // is still null, never clears anything.
        if (this.unfinishedInputId != null && !TextUtils.equals(args, this.unfinishedInputId) && textView != null) {
            textView.setText("");
        }

        this.unfinishedInputId = args;
        if (!this.restored && !TextUtils.isEmpty(this.unfinishedInputId) && this.sharedPreferences != null) {
            // Each save writes a JSON object with a single key, so this object holds the text for
            // at most one input id.
            JSONObject savedComments = JSON.parseObject(this.sharedPreferences.getString("unfinishedCommentId", ""));
            if (savedComments != null) {
                lastRestoredInputId = this.unfinishedInputId;
                String unfinishedComment = savedComments.getString(lastRestoredInputId);
                if (!TextUtils.isEmpty(unfinishedComment)) {
                    if (textView != null) {
                        Editable source = textView.getEditableText();
                        int start = textView.getSelectionStart();
                        if (start >= 0 && start < source.length()) {
                            source.insert(start, unfinishedComment);
                        } else {
                            source.append(unfinishedComment);
                        }
                    }
                    // restored is set only when non-empty text was found, so a miss leaves later
                    // calls free to try again.
                    this.restored = true;
                    return savedComments;
                }
            }
        }
        return null;
    }

    @Override
    public boolean invoke(k.c event, String methodName, JSONObject arguments, k.d moduleCallback) {
        boolean succeeded = true;
        int action;
        // The hash picks a candidate name and equals confirms it; any name that does not match one
        // of the five ends as -1 and is passed to the superclass.
        switch (methodName.hashCode()) {
            case -1328615625:
                if (methodName.equals("showInputPanel")) {
                    action = 1;
                    break;
                }
                action = -1;
                break;
            case 92570413:
                if (methodName.equals("clearUnfinishedInputId")) {
                    action = 3;
                    break;
                }
                action = -1;
                break;
            case 170217740:
                if (methodName.equals("restoreUnfinishedInputId")) {
                    action = 4;
                    break;
                }
                action = -1;
                break;
            case 269759150:
                if (methodName.equals("switchInputPanel")) {
                    action = 0;
                    break;
                }
                action = -1;
                break;
            case 504602428:
                if (methodName.equals("hideInputPanel")) {
                    action = 2;
                    break;
                }
                action = -1;
                break;
            default:
                action = -1;
                break;
        }
        switch (action) {
            case 0:
                // The keyboard follows the boolean that handleBackPressed(0) returns: false hides
                // it and true shows it. Without a bound fragment this call does nothing.
                if (this.dialogFragment != null) {
                    if (!this.dialogFragment.handleBackPressed(0)) {
                        hideKeyboard();
                    } else {
                        showKeyboard();
                    }
                }
                break;
            case 1:
                // Updates the fragment's state before the keyboard opens. showInputPanel still
                // shows the keyboard when no fragment is bound.
                if (this.dialogFragment != null) {
                    this.dialogFragment.updateInputState(this.editText, true, false);
                }
                showKeyboard();
                break;
            case 2:
                if (this.dialogFragment != null) {
                    this.dialogFragment.updateInputState(this.editText, false, false);
                }
                hideKeyboard();
                break;
            // Blanks the stored text for every id, because the stored value is a single JSON
            // string.
            case 3:
                this.unfinishedInputId = null;
                saveUnfinishedComment("");
                break;
            case 4:
                // The callback receives the saved object, or null when nothing was restored.
                moduleCallback.a(event, restoreUnfinishedComment(arguments));
                break;
            default:
                // Unknown method names keep the superclass's behaviour and its success result.
                succeeded = super.invoke(event, methodName, arguments, moduleCallback);
                break;
        }
        return succeeded;
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public View onCreateView(Context context) {
        // Mode 0 is the private preference mode. These preferences must exist before restore or
        // save can do anything.
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences("commentsdk", 0);
        this.editText = new CommentTNodeEditText(context);
        this.editText.setOnClickListener(new InputClickListener(this));
        // The component itself receives the text changes, as the superclass's text watcher.
        this.editText.addTextChangedListener(this);
        // The dialog is bound on attach, when the view already has the activity context and the
        // fragment can be found.
        this.editText.addOnAttachStateChangeListener(new AttachStateListener(this));
        return this.editText;
    }

    // Binds to the comment dialog fragment and saves the unfinished input when the dialog is dismissed.
    final void attachDialogListener() {
        // The context is cast to a FragmentActivity. If the dialog does not exist yet, no dismiss
        // listener is set and unfinished text is not saved on dismiss.
        if (this.editText.getContext() != null) {
            FragmentManager fragmentManager = ((FragmentActivity) (Activity) this.editText.getContext())
                    .getSupportFragmentManager();
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                Fragment fragment = fragmentManager.findFragmentByTag("socialsdk_comment_dialog_fragment");
                if (fragment instanceof BaseCmtFragment) {
                    this.dialogFragment = (BaseCmtFragment) fragment;
                    this.dialogFragment.setEditText(this.editText);
                    Dialog dialog = this.dialogFragment.getDialog();
                    if (dialog != null) {
                        // Replaces any dismiss listener already set on the dialog.
                        dialog.setOnDismissListener(new DismissSaveListener(this));
                    }
                }
            }
        }
    }

    final void saveUnfinishedComment(String jsonString) {
        // AsyncTask.execute runs the runnable on a background thread. The preference write then
        // completes asynchronously through apply.
        AsyncTask.execute(new SaveCommentRunnable(this, jsonString));
    }
}
