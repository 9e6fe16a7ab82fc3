/*
 * Wraps a layout-engine edit text for the comment dialog: it builds the view, links it to the
 * dialog fragment found by tag when the view attaches to a window, and answers engine method calls
 * that show or hide the input panel and keyboard. Draft text is kept in the "commentsdk" shared
 * preferences as a JSON map from input id to text, under the key "unfinishedCommentId".
 * restoreUnfinishedInput reads that map. DialogDismissListener and the clear call write it through
 * SaveUnfinishedCommentTask.
 */
package com.taobao.tixel.pibusiness.comment.tnode;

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
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.component.EditTextComponent;
import com.taobao.tixel.pibusiness.comment.dialog.BaseCmtFragment;
import com.taobao.tixel.pibusiness.comment.util.CommonUtils;

public class CommentInputComponent extends EditTextComponent {
    /**
     * Created in onCreateView and null until then, so restore and dismiss handling check it first.
     */
    EditTextComponent.TNodeEditText editText;
    SharedPreferences sharedPreferences;
    /**
     * Set only when attachToDialogFragment finds a BaseCmtFragment. While it is null, the panel
     * calls in invoke and in the click listener are skipped.
     */
    BaseCmtFragment commentFragment;
    /**
     * Set once a draft has been inserted, so later restore calls insert nothing, even with a new
     * input id.
     */
    private boolean restored;

    /**
     * Id of the comment input being edited. Each restore call sets it, clearUnfinishedInputId
     * nulls it, and a dismiss saves the text under it.
     */
    String unfinishedInputId;
    /**
     * Id for which a stored map was read. DialogDismissListener clears the stored draft only when
     * this still equals unfinishedInputId and the text is empty.
     */
    String restoredInputId;

    /**
     * Records the new input id. On the first restore with a non-empty id, it reads the stored map
     * and inserts that id's draft at the cursor. Returns the whole parsed map when a draft was
     * inserted, otherwise null, and that is what the engine callback receives.
     */
    private JSONObject restoreUnfinishedInput(JSONObject params) {
        final EditText edit = editText;
        String inputId = params.getString("unfinishedInputId");
        String lastInputId = unfinishedInputId;
        // The text is cleared only when a previous id exists; on the first call the field keeps
        // whatever text it holds.
        if (lastInputId != null && !TextUtils.equals(inputId, lastInputId) && edit != null) {
            // the input id changed, so clear the text left from the previous one.
            edit.setText("");
        }
        unfinishedInputId = inputId;
        if (!restored && !TextUtils.isEmpty(unfinishedInputId) && sharedPreferences != null) {
            // If parsing gives null, nothing is restored and restoredInputId keeps its old value.
            JSONObject unfinishedCommentMap = JSON.parseObject(sharedPreferences.getString("unfinishedCommentId", ""));
            if (unfinishedCommentMap != null) {
                restoredInputId = unfinishedInputId;
                String unfinishedInput = unfinishedCommentMap.getString(unfinishedInputId);
                if (!TextUtils.isEmpty(unfinishedInput)) {
                    // Do not restore unfinished input twice.
                    if (edit != null) {
                        Editable editable = edit.getEditableText();
                        int start = edit.getSelectionStart();
                        // Inserts only inside the text; a cursor at the end or at -1 appends. E.g.
                        // text "ab" with cursor 1 becomes "a" + draft + "b".
                        if (start >= 0 && start < editable.length()) {
                            editable.insert(start, unfinishedInput);
                        } else {
                            editable.append(unfinishedInput);
                        }
                    }
                    restored = true;
                    return unfinishedCommentMap;
                }
            }
        }
        return null;
    }

    /**
     * Attach the edittext view to the dialog fragment.
     */
    final void attachToDialogFragment() {
        // The context is cast to Activity and FragmentActivity without a check, so the edit text
        // must be created with a FragmentActivity context.
        if (null != editText.getContext()) {
            Activity activity = (Activity) editText.getContext();
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (null != fragmentManager && !fragmentManager.isDestroyed()) {
                // Uses the same tag as CommentPanelModule. Any other fragment type leaves
                // commentFragment as it was.
                Fragment dialogFragment = fragmentManager.findFragmentByTag("socialsdk_comment_dialog_fragment");
                if (dialogFragment instanceof BaseCmtFragment) {
                    commentFragment = (BaseCmtFragment) dialogFragment;
                    commentFragment.attachEditText(editText);
                    Dialog dialog = commentFragment.getDialog();
                    if (dialog == null) {
                        return;
                    }
                    // Replaces any earlier dismiss listener, so the draft is saved or cleared when
                    // the dialog closes. This is skipped while the fragment has no dialog.
                    dialog.setOnDismissListener(new DialogDismissListener(this));
                }
            }
        }
    }

    private void showKeyboard() {
        CommonUtils.showKeyboard(editText);
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(editText);
    }

    final void saveUnfinishedComment(String data) {
        // Moves the preference write off the calling thread. Runnables given to AsyncTask.execute
        // run one at a time in submission order, so the last save wins.
        AsyncTask.execute(new SaveUnfinishedCommentTask(this, data));
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public boolean invoke(EngineHost.DispatchEvent event, String method, JSONObject params, EngineHost.ModuleCallback callback) {
        // ret stays true for the five methods handled here. Because of the short-circuit below,
        // those never reach super.invoke, while any other method is passed to it.
        boolean ret = true;
        switch (method) {
            case "switchInputPanel":
                if (commentFragment != null) {
                    // The keyboard follows panel 0: it is hidden when that panel is not visible
                    // and shown when it is.
                    if (!commentFragment.isPanelVisible(0)) {
                        hideKeyboard();
                    } else {
                        showKeyboard();
                    }
                }
                break;
            case "showInputPanel":
                if (commentFragment != null) {
                    commentFragment.setPanelVisible(editText, true/*show*/, false);
                }
                // The keyboard is shown even when no fragment is attached.
                showKeyboard();
                break;
            case "hideInputPanel":
                if (commentFragment != null) {
                    commentFragment.setPanelVisible(editText, false/*show*/, false);
                }
                hideKeyboard();
                break;
            case "clearUnfinishedInputId":
                // With the id nulled, a later dismiss saves nothing until a restore sets a new id.
                // The empty string overwrites the whole stored map.
                unfinishedInputId = null;
                saveUnfinishedComment("");
                break;
            case "restoreUnfinishedInputId":
                // Responds with the stored map when a draft was inserted, or with null otherwise.
                callback.respond(event, restoreUnfinishedInput(params));
                break;
            default:
                ret = false;
                break;
        }
        return ret || super.invoke(event, method, params, callback);
    }

    @Override
    public View onCreateView(Context context) {
        // Must run before any restore or save, since both skip their work while sharedPreferences
        // is null.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("commentsdk", Context.MODE_PRIVATE);
        editText = new CommentTNodeEditText(context);

        // attach this tnode editText to the dialog fragment once it is attached to the window.
        editText.setOnClickListener(new EditTextClickListener(this));
        editText.addTextChangedListener(this);
        // Each attach to a window repeats the fragment lookup, so a re-attached view links to the
        // current dialog.
        editText.addOnAttachStateChangeListener(new EditTextAttachListener(this));

        return editText;
    }

    /**
     * Handles paste itself, inserting the clipboard content as plain text from toString(), so any
     * styling is dropped.
     */
    public class CommentTNodeEditText extends EditTextComponent.TNodeEditText {
        public CommentTNodeEditText(Context context) {
            super(context);
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            if (id == android.R.id.paste) {
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.getText() != null) {
                    String text = clipboard.getText().toString();
                    Editable editable = getEditableText();
                    int start = getSelectionStart();
                    // Follows the same rule as the draft restore, where a cursor at the end or at
                    // -1 appends. Returning true consumes the paste; an empty clipboard falls back
                    // to the default handling.
                    if (start >= 0 && start < editable.length()) {
                        editable.insert(start, text);
                    } else {
                        editable.append(text);
                    }
                    return true;
                }
            }
            return super.onTextContextMenuItem(id);
        }
    }
}
