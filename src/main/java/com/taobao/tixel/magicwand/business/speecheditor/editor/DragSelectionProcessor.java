/*
 * Maps the drag listener's callbacks onto a SelectionTarget, choosing the mapping by Mode.
 * onSelectionStart creates a new toggledItems set, records firstItemSelected and marks the first
 * item. onRangeSelected turns each range into setRangeSelected calls, and onSelectionEnd drops the
 * set and passes the end position to the optional ProcessorListener. The ToggleAndUndo path, and
 * the shrinking path of FirstItemDependentToggleAndUndo, read toggledItems. That set exists only
 * between onSelectionStart and onSelectionEnd, so range callbacks in those cases must arrive
 * inside that window.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import java.util.HashSet;

public class DragSelectionProcessor implements DragSelectTouchListener.SelectionListener {

    public interface SelectionTarget {
        /*
         * @param isActive 是否为选中
         */
        void setRangeSelected(int start, int end, boolean isActive, boolean isFromDragListener);

        /*
          判断是否为选中
         *
         *
         * @param position 位置
         *
         * @return 是否选中（true或false）
         */
        boolean isSelected(int position);
    }

    public interface ProcessorListener {
        /**
         * 选择结束时调用
         *
         * @param position 选中的位置
         */
        void onSelectionEnd(int position);

        /**
         * 此选定内容的位置及其状态“活动”或“非活动”
         *
         * @param position 位置
         * @param isActive 状态或激活
         */
        void onItemSelectedChanged(int position, boolean isActive);
    }

    public enum Mode {
        Simple,
        ToggleAndUndo,
        FirstItemDependent,
        FirstItemDependentToggleAndUndo
    }

    /**
     * host receives every selection change; listener starts null and, when null, is simply
     * skipped.
     */
    private SelectionTarget host;
    private ProcessorListener listener;

    /**
     * Chooses how onRangeSelected maps ranges; it defaults to Simple, which passes ranges straight
     * through.
     */
    private Mode mode = Mode.Simple;

    // 如果为真, onRangeSelected()一次选择一个项目，否则一次选择所有项目。
    private boolean itemByItem = false;

    /**
     * Captured in onSelectionStart. The FirstItemDependent modes apply its opposite when the range
     * grows.
     */
    private boolean firstItemSelected;
    private HashSet<Integer> toggledItems;

    public DragSelectionProcessor(SelectionTarget target) {
        this.host = target;
        this.listener = null;
    }

    /**
     * In itemByItem mode, the host is asked about each position and only items whose state differs
     * are set. For example, selecting 2..4 while 3 is already selected calls setRangeSelected(2,
     * 2) and (4, 4). Either way, isFromDragListener is false.
     */
    private void applyRange(int start, int end, boolean select) {
        if (itemByItem) {
            while (start <= end) {
                if (host.isSelected(start) != select) {
                    host.setRangeSelected(start, start, select, false);
                }
                start += 1;
            }
        } else {
            host.setRangeSelected(start, end, select, false);
        }
    }

    /**
     * 当新的范围被选中/取消选中时，将调用此方法
     *
     * @param start    开始
     * @param end      结束
     * @param isActive true选择范围，false取消选择
     */
    @Override
    public void onRangeSelected(int start, int end, boolean isActive) {
        switch (this.mode) {

            case Simple:
                if (this.itemByItem) {
                    this.applyRange(start, end, isActive);
                } else {
                    this.host.setRangeSelected(start, end, isActive, false);
                }
                break;

            case ToggleAndUndo:
                // Handles each position alone. When growing, items not in toggledItems are
                // selected and items in it are deselected; when shrinking, each item is set to
                // whether it is in toggledItems.
                while (start <= end) {
                    applyRange(start, start, isActive ? !toggledItems.contains(start) : toggledItems.contains(start));
                    ++start;
                }
                break;

            case FirstItemDependent:
                boolean select;
                // A growing range gets the opposite of the first item's starting state, and a
                // shrinking range gets that state back.
                if (isActive) {
                    select = !this.firstItemSelected;
                } else {
                    select = this.firstItemSelected;
                }
                this.applyRange(start, end, select);
                break;

            case FirstItemDependentToggleAndUndo:
                while (start <= end) {
                    // Growing uses the first item's opposite state as in FirstItemDependent, but
                    // shrinking restores each item from toggledItems, one position at a time.
                    applyRange(start, start, isActive ? !firstItemSelected : toggledItems.contains(start));
                    ++start;
                }
                break;

        }
    }

    /**
     * 这个项目在第一次接触时被称为
     */
    @Override
    public void onSelectionStart(int start) {
        // A new set for each drag, so entries from an earlier gesture never leak in.
        toggledItems = new HashSet<>();
        firstItemSelected = toggledItems.contains(start);
        switch (mode) {
            case Simple:
                // The first item is the only call that passes isFromDragListener true; every range
                // update passes false.
                this.host.setRangeSelected(start, start, true, true);
                break;

            case ToggleAndUndo:
                this.host.setRangeSelected(start, start, !toggledItems.contains(start), true);
                break;

            case FirstItemDependent:
            case FirstItemDependentToggleAndUndo:
                this.host.setRangeSelected(start, start, !firstItemSelected, true);
                break;

        }
        if (this.listener != null) {
            // Reports firstItemSelected, the state captured before the first item was changed
            // here.
            this.listener.onItemSelectedChanged(start, firstItemSelected);
        }
    }

    /*
      最后一次拖动完成后调用此方法
     *
     * @param end 终点
     */
    @Override
    public void onSelectionEnd(int end) {
        //清空已切换的项目
        this.toggledItems = null;
        // The end position is forwarded after the toggle set is dropped.
        if (this.listener != null) {
            this.listener.onSelectionEnd(end);
        }
    }


}
