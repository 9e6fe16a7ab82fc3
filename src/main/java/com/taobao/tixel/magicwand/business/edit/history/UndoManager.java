/*
 * Keeps the undo and redo history of track edits and brackets each edit in a named engine
 * transaction. transact opens a batch and starts an engine transaction, and while it is open
 * addOperation collects actions in tempOperations. A commit under the same name flushes and
 * commits the engine, then pushes one entry onto the undo stack: the single recorded action or a
 * CompositeAction of all of them. cancelAction and cancelWithTraceData drop the batch and cancel
 * the engine transaction; the latter first undoes the recorded actions. undo and redo move one
 * action between the two stacks and run it.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.aspectj.UndoRedoManager;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class UndoManager {

    private static final String TAG = "UndoManager";

    /**
     * The most recent committed action is on top; redoStack holds undone actions until the next
     * transact clears it.
     */
    private final Stack<TrackAction> undoStack = new Stack<>();
    private final Stack<TrackAction> redoStack = new Stack<>();
    /**
     * Actions of the open transaction; cleared by every commit or cancel that closes it.
     */
    private List<TrackAction> tempOperations = new ArrayList<>();
    private TrackOperatorManager trackOperatorManager;
    /**
     * The last ClipModifyAction built by createTransactionOperation; reset to null whenever the
     * transaction closes.
     */
    private ClipModifyAction pendingTransaction;
    private ActionListener undoCallback;
    /**
     * Name of the open transaction; null or empty means no transaction is open.
     */
    private String mAction;
    private ActionToaster tracer;

    public UndoManager(TrackOperatorManager trackOperatorManager, ActionListener undoCallback) {
        this.trackOperatorManager = trackOperatorManager;
        this.undoCallback = undoCallback;
        tracer = new ActionToaster();
    }

    /**
     * Returns null for a null or empty array; commit and cancelWithTraceData call it only with two
     * or more actions.
     */
    private CompositeAction createGroup(TrackAction... operations) {
        if (operations != null && operations.length > 0) {
            CompositeAction groupEditOperation = new CompositeAction(trackOperatorManager,
                    undoCallback);
            for (TrackAction operation : operations) {
                groupEditOperation.addAction(operation);
            }
            return groupEditOperation;
        }
        return null;
    }

    public void addOperation(TrackAction operation) {
        // An action added while no transaction is open is silently dropped.
        if (!TextUtils.isEmpty(mAction)) {
            tempOperations.add(operation);
        }
    }

    /**
     * Classifies the batch by its first action only: −1 when empty, 0 for ClipAddAction, 1 for
     * ClipDeleteAction and 2 for any other action.
     */
    public int getFirstOperationType() {
        int EXKEY_OP_TYPE_ADD = 0;
        int EXKEY_OP_TYPE_DELETE = 1;
        int EXKEY_OP_TYPE_TRANSACTION = 2;
        if (tempOperations.size() <= 0) {
            return -1;
        } else {
            TrackAction mTempOperation = tempOperations.get(0);
            if (mTempOperation instanceof ClipAddAction) {
                return EXKEY_OP_TYPE_ADD;
            } else if (mTempOperation instanceof ClipDeleteAction) {
                return EXKEY_OP_TYPE_DELETE;
            } else {
                return EXKEY_OP_TYPE_TRANSACTION;
            }
        }
    }

    public boolean undo() {
        if (undoStack.isEmpty()) {
            return false;
        } else {
            TrackAction operation = undoStack.pop();
            if (operation != null) {
                // The action moves to the redo stack and the toast shows before its undo runs, so
                // it stays redoable even when undo returns false. A null entry is popped and
                // discarded.
                redoStack.add(operation);
                tracer.showActionToast(true, operation);
                boolean success = operation.undo();
                undoCallback.onSubtitleChanged();
                return success;
            }
            return false;
        }
    }

    public boolean redo() {
        if (redoStack.isEmpty()) {
            return false;
        } else {
            TrackAction operation = redoStack.pop();
            if (operation != null) {
                // Mirrors undo: the action goes back onto the undo stack before its redo runs.
                undoStack.add(operation);
                tracer.showActionToast(false, operation);
                boolean success = operation.redo();
                undoCallback.onSubtitleChanged();
                return success;
            }
            return false;
        }
    }

    public boolean canUndo() {
        return !undoStack.empty();
    }

    public boolean canRedo() {
        return !redoStack.empty();
    }

    public TrackAction peekUndo() {
        if (undoStack.isEmpty()) {
            return null;
        }
        return undoStack.peek();
    }

    public TrackAction peekRedo() {
        if (redoStack.isEmpty()) {
            return null;
        }
        return redoStack.peek();
    }

    public void popUndo() {
        if (undoStack.isEmpty()) {
            return;
        }
        // Discards the top entry without running its undo.
        undoStack.pop();
    }

    public boolean hasTempOperations() {
        return tempOperations.size() > 0;
    }

    public void popRedo() {
        if (redoStack.isEmpty()) {
            return;
        }
        redoStack.pop();
    }

    public ClipModifyAction getPendingTransaction() {
        return pendingTransaction;
    }

    public void commitInternal(String action, String redoName, String undoName) {
        BusinessLog.Companion.loge(TAG, "commit begin action = " + action + " size:" + tempOperations.size());
        // A forced commit with no open transaction or nothing recorded returns and leaves every
        // field as it was.
        if ("Force".equals(action) && (TextUtils.isEmpty(mAction) || tempOperations.size() <= 0)) {
            BusinessLog.Companion.loge(TAG, "commit return force action = " + action);
            return;
        }
        // A named edit that recorded no track action (a canvas ratio, background or touch: the engine holds the
        // change) becomes one refresh step, so the editor's transaction is committed with it.
        if (tempOperations.size() <= 0 && !TextUtils.isEmpty(redoName) && action.equals(mAction)) {
            addDoOperation(action, redoName);
        }
        // Any other empty batch closes the transaction here, and the editor's commit is not called.
        if (tempOperations.size() <= 0) {
            mAction = null;
            pendingTransaction = null;
            BusinessLog.Companion.loge(TAG, "commit return, mTempActions is empty action = " + action);
            return;
        }
        // Reached only when actions exist but no transaction is open; those actions are discarded.
        if (TextUtils.isEmpty(mAction)) {
            pendingTransaction = null;
            tempOperations.clear();
            BusinessLog.Companion.loge(TAG, "commit return, mAction is null action = " + action);
            return;
        }
        // A commit under another name leaves the transaction and its actions in place for the
        // matching commit.
        if (!mAction.equals(action) && !"Force".equals(action)) {
            BusinessLog.Companion.loge(TAG, "commit return, not match return, action = " + action + " mAction = " + mAction);
            return;
        }
        if ("Force".equals(action)) {
            BusinessLog.Companion.loge(TAG, "force commit!!! mAction = " + mAction);
        }

        BusinessLog.Companion.loge(TAG, "commit, action = " + action);
        // The engine is flushed before its commit, as it is before transact and cancel.
        trackOperatorManager.getMarvelEditor().editor.flush();
        trackOperatorManager.getMarvelEditor().editor.commit();
        TrackAction operation;
        // Traced for the adjust dialog: transact("Adjust"), then doAction adds one RefreshAction
        // named with the label, then commit("Adjust") with no redoName pushes that action as is.
        if (tempOperations.size() == 1) {
            operation = tempOperations.get(0);
            // A non-empty redoName renames the undo entry; otherwise the action keeps its own
            // name.
            if (!TextUtils.isEmpty(redoName)) {
                operation.setActionName(redoName);
            }
        } else {
            TrackAction[] operations = new TrackAction[tempOperations.size()];
            tempOperations.toArray(operations);
            operation = createGroup(operations);
            if (!TextUtils.isEmpty(redoName)) {
                operation.setActionName(redoName);
            }
        }

        undoStack.add(operation);
        // Ids pending in UndoRedoManager are attached as tags to the new entry.
        if (!UndoRedoManager.getInstance().getPendingIds().isEmpty()) {
            operation.addTags(UndoRedoManager.getInstance().getPendingIds());
        }
        undoCallback.onTrackChanged();
        tempOperations.clear();
        mAction = null;
        pendingTransaction = null;
    }

    public void commit(String action) {
        commit(action, null);
    }

    public void commit(String action, String redoName) {
        commitInternal(action, redoName, null);
    }

    public void addDoOperation(String action, String redoName) {
        RefreshAction refreshAction = new RefreshAction(trackOperatorManager, null, undoCallback);
        refreshAction.setActionName(action);
        addOperation(refreshAction);
    }

    public String getAction() {
        return mAction;
    }

    public boolean isTransact() {
        return !TextUtils.isEmpty(mAction);
    }

    /**
     * These builders only create actions; none is recorded until it is passed to addOperation, and
     * only createTransactionOperation also sets pendingTransaction.
     */
    public ClipAddAction createClipOperation(Clip clip) {
        return new ClipAddAction(trackOperatorManager, clip, undoCallback);
    }

    public ClipModifyAction createTransactionOperation(Clip clip) {
        pendingTransaction = new ClipModifyAction(trackOperatorManager, clip, undoCallback);
        return pendingTransaction;
    }

    public ClipDeleteAction createEffectOperation(Clip clip) {
        return new ClipDeleteAction(trackOperatorManager, clip, undoCallback);
    }

    public void transact(String action) {
        // Only one transaction can be open: a second transact is logged and ignored, and its
        // actions join the open batch.
        if (!TextUtils.isEmpty(mAction)) {
            BusinessLog.Companion.loge(TAG, "transact action = " + action + " return, mAction is not null, mAction = " + mAction);
            return;
        }
        // Opening a new edit clears the redo history, so previously undone actions can no longer
        // be redone.
        redoStack.clear();
        mAction = action;
        trackOperatorManager.getMarvelEditor().editor.flush();
        trackOperatorManager.getMarvelEditor().editor.transact();
        BusinessLog.Companion.loge(TAG, "transact, action = " + action);
    }

    public void cancelAction(String action) {
        // With no open transaction, leftover state is cleared and the engine is not touched.
        if (TextUtils.isEmpty(mAction)) {
            pendingTransaction = null;
            tempOperations.clear();
            BusinessLog.Companion.loge(TAG, "cancel return, mAction is null action = " + action);
            return;
        }
        // A different name leaves the open transaction untouched.
        if (!mAction.equals(action)) {
            BusinessLog.Companion.loge(TAG, "cancel return, " + " not match return, action = " + action + " mAction = " + mAction);
            return;
        }

        // Recorded actions are discarded without running their undo; only the engine's cancel
        // reverts the change.
        mAction = null;
        pendingTransaction = null;
        tempOperations.clear();
        trackOperatorManager.getMarvelEditor().editor.flush();
        trackOperatorManager.getMarvelEditor().editor.cancel();
        BusinessLog.Companion.loge(TAG, "cancel, action = " + action);
    }

    public void cancelWithTraceData(String action) {
        if (TextUtils.isEmpty(mAction)) {
            pendingTransaction = null;
            tempOperations.clear();
            BusinessLog.Companion.loge(TAG, "cancelWithTraceData return, mAction is null action = " + action);
            return;
        }
        if (!mAction.equals(action)) {
            BusinessLog.Companion.loge(TAG, "cancelWithTraceData return, " + " not match return, action = " + action + " mAction = " + mAction);
            return;
        }
        // Unlike cancelAction, this first undoes the recorded actions, grouped when there are
        // several, and then cancels the engine transaction.
        TrackAction operation = null;
        if (tempOperations.size() == 1) {
            operation = tempOperations.get(0);
        } else if (tempOperations.size() > 1) {
            TrackAction[] operations = new TrackAction[tempOperations.size()];
            tempOperations.toArray(operations);
            operation = createGroup(operations);
        }
        if (operation != null) {
            operation.undo();
        }
        mAction = null;
        pendingTransaction = null;
        tempOperations.clear();
        trackOperatorManager.getMarvelEditor().editor.flush();
        trackOperatorManager.getMarvelEditor().editor.cancel();
        BusinessLog.Companion.loge(TAG, "cancelWithTraceData, action = " + action);
    }

    public void doAction(String action) {
        // Records a RefreshAction named action, so a later commit has an entry even when nothing
        // else was recorded.
        addDoOperation(action, null);
    }

    public boolean isActionAvailable(String clipId) {
        // Returns false for an empty id, or when the open batch adds that clip; otherwise true
        // only if the clip currently exists in the track manager.
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }
        for (TrackAction operation : tempOperations) {
            if (operation instanceof ClipAddAction &&
                    operation.clip != null &&
                    TextUtils.equals(operation.clip.getClipId(), clipId)) {
                return false;
            }
        }
        if (trackOperatorManager.findClipById(clipId) != null) {
            return true;
        }
        return false;
    }
}
