/*
 * Holds the per-transaction state that links the aspect to the history UndoManager and the
 * MarvelBox engine. begin clears the state, turns batching on and opens a history transaction.
 * track and restore then build one ClipModifyAction per clip id, holding the old copy and the new
 * clip. commit or cancel pushes those actions into the history, commits or cancels each pending
 * engine project, flushes, closes the history transaction and clears the state. begin, commit,
 * cancel, track, restore and updateLabel do nothing until init has supplied the context, editor
 * and engine, and release drops all three.
 */
package com.taobao.tixel.magicwand.business.aspectj;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UndoRedoManager {

    private Context mContext;
    private UndoManager editor;
    private MarvelBox engine;
    /**
     * Keyed by clip id, so each clip gets at most one snapshot per transaction.
     */
    private Map<String, ClipModifyAction> snapshots;
    private boolean batching;
    /**
     * Engine project ids that commit and cancel select one by one. Callers add to it through
     * getPendingIds, which returns this live set.
     */
    private HashSet<String> pendingIds;


    public UndoRedoManager() {
        batching = false;
        pendingIds = new HashSet<>();
        snapshots = new HashMap<>();
        inProgress = false;
    }

    public static UndoRedoManager getInstance() {
        return UndoRedoManager.SingletonHolder.instance;
    }

    private boolean checkInit() {
        return editor != null && engine != null && mContext != null;
    }

    public void init(Context context, UndoManager manager, MarvelBox engine) {
        this.mContext = context;
        this.editor = manager;
        this.engine = engine;
        snapshots.clear();
    }

    /**
     * Recording also requires the history editor to be inside a transaction and the clip to have a
     * non-empty id.
     */
    private boolean canRecord(Clip clip) {
        return editor.isTransact()
                && clip != null
                && !TextUtils.isEmpty(clip.getClipId())
                && checkInit();
    }

    public void track(Clip clip) {
        if (!checkInit()) {
            return;
        }
        if (!canRecord(clip)) {
            return;
        }
        if (!editor.isActionAvailable(clip.getClipId())) {
            return;
        }
        // Keeps the first snapshot for a clip, so several setters in one transaction undo back to
        // the state before the first of them.
        if (snapshots.containsKey(clip.getClipId())) {
            return;
        }
        // The snapshot is built from a copy taken before the setter runs.
        ClipModifyAction action = editor.createTransactionOperation(clip.copy());
        snapshots.put(clip.getClipId(), action);
    }

    public void release() {
        mContext = null;
        editor = null;
        engine = null;
        snapshots.clear();
        pendingIds.clear();
    }

    /**
     * The holder class defers creating the instance until getInstance first loads it, and the JVM
     * runs that creation once.
     */
    private static final class SingletonHolder {
        private static final UndoRedoManager instance = new UndoRedoManager();
    }

    public HashSet<String> getPendingIds() {
        return pendingIds;
    }

    public boolean isBatching() {
        return batching;
    }

    /**
     * True while the history editor holds temporary operations.
     */
    public boolean isHostBusy() {
        return editor.hasTempOperations();
    }

    public boolean isActive() {
        return isBatching() || isHostBusy();
    }

    public int getChangeType() {
        return editor.getFirstOperationType();
    }

    public void restore(Clip clip) {
        if (!checkInit()) {
            return;
        }
        if (!canRecord(clip)) {
            return;
        }
        if (!snapshots.containsKey(clip.getClipId())) {
            return;
        }
        // Attaches the changed clip to its snapshot; it is applied only at commit or cancel.
        snapshots.get(clip.getClipId()).setNewClip(clip);
    }

    public void commit(String action, String label) {
        if (!checkInit()) {
            return;
        }
        //1.完成操作记录
        //批量完成所有的当前事务
        Collection<ClipModifyAction> modifies = snapshots.values();
        // Every tracked clip change becomes one history operation before the transaction is
        // committed.
        if (modifies != null) {
            for (ClipModifyAction modify : modifies) {
                modify.applyNewClip();
                editor.addOperation(modify);
            }
        }
        //2, 关闭批量操作, 提交所有的变更
        setBatching(false);
        // Each pending project is selected before being committed, and one flush follows the loop.
        for (String id : pendingIds) {
            engine.editor.selectProject(id);
            engine.editor.commit();
        }
        engine.editor.flush();
        //3.提交操作记录
        editor.commit(action, label);
        // State is cleared after the history commit so the next begin starts empty.
        snapshots.clear();
        pendingIds.clear();
        inProgress = false;
    }

    public void setBatching(boolean batching) {
        this.batching = batching;
    }

    public void updateLabel(String label) {
        if (!checkInit()) {
            return;
        }
        editor.doAction(label);
    }

    private boolean inProgress;

    public void begin(String action) {
        if (!checkInit()) {
            return;
        }
        //1. 准备批量操作
        setBatching(true);
        pendingIds.clear();
        snapshots.clear();
        inProgress = true;
        //2. 开启一个操作事务
        editor.transact(action);
    }

    public void cancel(String action) {
        if (!checkInit()) {
            return;
        }
        //1.取消操作记录
        // 先批量完成所有的当前事务
        Collection<ClipModifyAction> modifies = snapshots.values();
        // Tracked changes are added to the history before cancelWithTraceData, the same way as in
        // commit.
        if (modifies != null) {
            for (ClipModifyAction modify : modifies) {
                modify.applyNewClip();
                editor.addOperation(modify);
            }
        }
        //2, 撤销提交（回退到开启事物之前）
        setBatching(false);
        // Each pending project is selected and its engine changes cancelled, then the engine is
        // flushed once.
        for (String id : pendingIds) {
            engine.editor.selectProject(id);
            engine.editor.cancel();
        }
        engine.editor.flush();
        editor.cancelWithTraceData(action);
        snapshots.clear();
        pendingIds.clear();
        inProgress = false;

    }
}
