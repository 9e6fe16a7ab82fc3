/*
 * Runs the two-step gesture password setup. LockView reports each finished drawing through the
 * LockStatusListener callbacks. The first drawing of at least MIN_POINTS cells is kept, and the
 * second must match it cell for cell in the same order. Each outcome maps to a DrawStatus whose
 * text and color go to the hint view and which decides how the lock view resets. On a match the
 * cell numbers are joined into a string and stored with the user id on a background task, and the
 * activity closes.
 */
package com.taobao.login4android.membercenter.account;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.lock.Cell;
import com.ali.user.mobile.lock.DrawStatus;
import com.ali.user.mobile.lock.LockStatusListener;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.ui.BaseAccountActivity;
import com.ali.user.mobile.rpc.login.model.GestureModel;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.taobao.login4android.Login;
import com.taobao.login4android.membercenter.R;
import com.taobao.login4android.membercenter.account.widget.LockView;
import com.taobao.login4android.thread.LoginAsyncTask;

import java.util.ArrayList;

public class GestureSettingActivity extends BaseAccountActivity implements LockStatusListener{

    public static final String TAG = "login.GestureSettingActivity";

    /**
     * 用户设置手势密码时，需要的最小的绘制点的个数
     */
    public static final int MIN_POINTS = 5;

    /**
     * 保存用户用户设置密码时的第一次绘制。
     */
    protected ArrayList<Cell> mFirstDrawMap;

    protected LockView mLockPatternView;

    protected TextView mHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Login.checkSessionValid()){
            Login.login(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.com_ali_user_gesture_setting_title));
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        // Looked up again on every resume; the listener must be set before a drawing ends, or
        // finishMove is never called.
        mLockPatternView = (LockView) findViewById(R.id.aliuser_lockview);

        mLockPatternView.setListener(this);

        mHintView = (TextView) findViewById(R.id.aliuser_gesture_hint);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
    
    @Override
    protected int getLayoutContent() {
        return R.layout.com_ali_user_activity_gusture_setting;
    }

    @Override
    public void startMove() {
        // This runs after LockView has already added the touched cell, so it clears that cell too;
        // the next ACTION_MOVE over it adds it back, since it is no longer in the list.
        mLockPatternView.setSelectedCellStatus(LockView.CLEAR_STATUS);
    }

    @Override
    public void finishMove(ArrayList<Cell> cells) {
        TLogAdapter.d(TAG, "--finishMove--");
        // cells is LockView's own selection list, which setCellStatus may empty through
        // CLEAR_STATUS, so it is only kept as a copy.
        if(mFirstDrawMap!=null){
            // ArrayList equality compares element by element in order, so the same cells in
            // another order, or a shorter path, give ERROR_DIFFERENT; mFirstDrawMap stays set, so
            // the next try is again compared with the first drawing.
            if(mFirstDrawMap.equals(cells)){
                setCellStatus(DrawStatus.CORRECT_SECOND,cells);
            }else{
                setCellStatus(DrawStatus.ERROR_DIFFERENT,cells);
            }
        }else{
            // Only the first drawing is held to MIN_POINTS: a 4-cell path gives ERROR_FIVE and is
            // discarded, so the user starts the first step again.
            if(cells.size()<MIN_POINTS){
                setCellStatus(DrawStatus.ERROR_FIVE,cells);
            }else{
                //先clone一下游形状 ，然后改变当前绘制点的状态为正确状态
                mFirstDrawMap = new ArrayList<Cell>(cells);
                // Must come after the copy: CORRECT_FISRT clears the shared list, which would
                // otherwise leave mFirstDrawMap empty.
                setCellStatus(DrawStatus.CORRECT_FISRT,cells);
            }
        }
    }

    /**
     * 设置绘制点的状态，将对应的提示文案写在mHintView里面
     * @param status 绘制状态
     * @param cells 绘制的点的相关信息
     */
    private void setCellStatus(DrawStatus status, ArrayList<Cell> cells){
        mHintView.setText(status.getStrId());
        mHintView.setTextColor(status.getColorId());
        switch(status){
            case DEFAULT:
                // normal default
                mLockPatternView.setSelectedCellStatus(LockView.CLEAR_STATUS);
                break;

            case CORRECT_FISRT:
                // correct first
                mLockPatternView.setSelectedCellStatus(LockView.CLEAR_STATUS);
                break;

            case CORRECT_SECOND:
                // correct second
                savePath(cells);
                mLockPatternView.setSelectedCellStatus(LockView.CLEAR_STATUS);
                break;

            case ERROR_DIFFERENT:
                // error path twice
                mLockPatternView.setSelectedCellStatus(LockView.ERROR_STATUS);
                mLockPatternView.postResetSelectedStatus();
                break;

            case ERROR_FIVE:
                // error point less than 5
                mLockPatternView.setSelectedCellStatus(LockView.CLEAR_STATUS);
                break;
        }
    }

    

    /**
     * 保存用户绘制的密码。将绘制点的编号拼成字符串，异步写入文件
     */
    private void savePath(ArrayList<Cell> cells) {
        final GestureModel gm = new GestureModel();
        gm.userId = Login.getUserId();
        // Cell numbers run from 0 to 8, one digit each, so joining them is unambiguous: the path
        // 0,1,2,5,8 becomes "01258".
        StringBuilder builder = new StringBuilder();
        for(Cell c : cells){
            builder.append(c.number);
        }
        gm.pattern = builder.toString();
        // The file write runs on a background task; the toast and finish happen at once, without
        // waiting for it.
        new CoordinatorWrapper<>().execute(new LoginAsyncTask<Object, Void, Void>() {
            @Override
            public Void excuteTask(Object... objs) {
                SecurityGuardManagerWraper.putGestureModelToFile(gm);
                return null;
            }
        });
        toast(getResources().getString(DrawStatus.CORRECT_SECOND.getStrId()),Toast.LENGTH_SHORT);
        finish();
    }
}
