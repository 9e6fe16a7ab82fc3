/*
 * Coordinates the text-editing overlay. It owns a WordContainer and a WordExtraPresenter, which
 * also supplies the container's extra view, and it receives callbacks from both. Tab 0 means the
 * soft keyboard; tabs 1 and up show extra page pos - 1. Keyboard events and the extra state (0, 1,
 * 2) decide whether the panel stays raised, drops, or the whole overlay hides. Style, size and
 * keyboard events go to the outer callback; input changes go only while input is enabled.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.IWordExtraCallback;
import com.taobao.tixel.magicwand.business.edit.word.extra.OnWordStyleCallback;
import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraPresenter;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleInfo;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;

public class WordPresenter extends BasePresenter implements WordContainer.IWordContainerCallBack, OnWordStyleCallback, WordExtraPresenter.IWordExtraPresenterCallBack {
    private final IWordPresenterCallBack mCallBack;
    private final WordExtraPresenter mExtraPresenter;
    private final WordContainer mWordContainer;

    /**
     * Selected tab: 0 for the keyboard, 1 and up for extra pages.
     */
    private int mCurrentPos = 0;
    /**
     * Set by a tab click so that the next keyboard event, caused by switching between keyboard and
     * extra panel, keeps the panel raised instead of being read as a dismissal.
     */
    private boolean mIsClickToggle = false;
    /**
     * Cleared by reset, so changes made afterwards, such as clearEditText, are not reported to the
     * outer callback.
     */
    private boolean mIsEnableInput = false;
    private boolean mIsAutoWordTrack = false;

    public WordPresenter(Context context, IWordPresenterCallBack callBack) {
        super(context);
        mCallBack = callBack;

        mExtraPresenter = new WordExtraPresenter(context, this);
        // The extra presenter must be built first because the container takes it as its view
        // retriever.
        mWordContainer = new WordContainer(context, mExtraPresenter, this);
    }

    @Override
    public View getView() {
        return mWordContainer;
    }

    @Override
    public int getCurrentPos() {
        return mCurrentPos;
    }

    // extra container state: 0 hidden, 1 shown, 2 switching to keyboard
    @Override
    public void onTitleClick(int pos) {
        mCurrentPos = pos;
        mIsClickToggle = true;
        // Tab 0 opens the keyboard and, if the extra panel is not hidden, marks it as switching
        // (2). Other tabs mark it shown (1), show page pos - 1 (tab 2 shows page 1) and close the
        // keyboard if it is up.
        if (mCurrentPos == 0) {
            openKeyBoard();

            if (mExtraPresenter.getExtraContainerState() != 0) {
                mExtraPresenter.setExtraContainerState(2);
            }
        } else {
            if (mExtraPresenter.getExtraContainerState() != 1) {
                mExtraPresenter.setExtraContainerState(1);
            }
            mExtraPresenter.show(mCurrentPos - 1);
            mExtraPresenter.updateExtraLp();

            if (mWordContainer.isKeyboardShow()) {
                mWordContainer.closeKeyBoard();
            }
        }
    }

    @Override
    public void onCompleteClick() {
        reset();
    }

    @Override
    public void onKeyboardStateChanged(boolean isShow, int height) {
        mExtraPresenter.updateExtraLp();

        // A click-driven toggle with the extra panel not hidden only keeps the panel raised and
        // consumes the flag; it hides nothing and does not notify the outer callback.
        if (mIsClickToggle && mExtraPresenter.getExtraContainerState() != 0) {
            mIsClickToggle = false;
            mWordContainer.adjustPublishContainer(true);
            return;
        }

        mWordContainer.adjustPublishContainer(isShow);
        // Keyboard hidden: hide the extra view and set state 0. Keyboard shown while the extra
        // panel is shown: mark it switching.
        if (!isShow) {
            mWordContainer.hideExtraContainer();
            mExtraPresenter.setExtraContainerState(0);
        } else {
            if (mWordContainer.isKeyboardShow()
                    && mExtraPresenter.getExtraContainerState() == 1) {
                mExtraPresenter.setExtraContainerState(2);
            }
        }

        // After a hide has lowered the panel to the bottom, the whole overlay is hidden.
        if (mWordContainer.isAlignBottom() && !isShow) {
            mWordContainer.hide();
        }

        mCallBack.onKeyboardStateChanged(isShow, height);
    }

    @Override
    public void onInputChange(String input) {
        if (mIsEnableInput) {
            mCallBack.onInputChange(input);
        }
    }

    @Override
    public void onEmptyClick() {
        reset();
    }

    @Override
    public void onPageSelected(int pos) {
        mWordContainer.updateTitle(pos);
    }

    @Override
    public void updateTextStyle(int type, int subType, Object object, boolean isWhole) {
        mCallBack.updateTextStyle(type, subType, object, isWhole);
    }

    @Override
    public boolean isAutoWordTrack() {
        return mIsAutoWordTrack;
    }

    @Override
    public void onFontSizeChange(float progress) {
        mCallBack.onFontSizeChange(progress);
    }

    @Override
    public void onOutlineSizeChange(float progress) {
        mCallBack.onOutlineSizeChange(progress);
    }

    @Override
    public WordStyleInfo getSelectClipWordStyleInfo() {
        return mCallBack.getSelectClipWordStyleInfo();
    }

    @Override
    public void applyStyleWhole() {
        mCallBack.applyStyleWhole();
    }

    public void openKeyBoard() {
        mIsEnableInput = true;
        mWordContainer.openKeyBoard();
    }

    /**
     * Shows the overlay raised, highlights tab 2 and runs the same path as clicking it, which
     * opens extra page 1 and closes the keyboard.
     */
    public void openWordStyle(boolean isAutoWordTrack) {
        mIsAutoWordTrack = isAutoWordTrack;
        mIsEnableInput = true;
        mWordContainer.setVisibility(View.VISIBLE);
        mWordContainer.adjustPublishContainer(true);

        mWordContainer.updateTitle(2);
        onTitleClick(2);
    }

    public void setInitText(String text) {
        mWordContainer.setInitText(text);
    }

    private void reset() {
        mIsEnableInput = false;
        // With the keyboard up, closing it lets the resulting hide event do the rest. With only
        // the extra panel shown, it is hidden and a keyboard-hidden event is simulated with height
        // -1, so the overlay lowers and hides and the outer callback gets -1.
        if (mWordContainer.isKeyboardShow()) {
            mWordContainer.closeKeyBoard();
        } else if (mExtraPresenter.getExtraContainerState() == 1) {
            mExtraPresenter.hide();
            mExtraPresenter.setExtraContainerState(0);
            onKeyboardStateChanged(false, -1);
        }
    }

    public void clearEditText() {
        mWordContainer.clearEditText();
    }

    @Override
    public boolean performBack(int keyCode) {
        // Back is consumed only while the extra panel is in state 1; otherwise it returns false.
        if (mExtraPresenter.getExtraContainerState() == 1) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * The outer callback gets style, extra and keyboard events, plus input changes while input is
     * enabled.
     */
    public interface IWordPresenterCallBack extends IWordExtraCallback, OnWordStyleCallback, KeyBoardLayout.KeyboardLayoutListener {
        void onInputChange(String text);
    }
}
