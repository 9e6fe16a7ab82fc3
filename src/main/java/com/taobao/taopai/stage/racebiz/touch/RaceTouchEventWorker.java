/*
 * Forwards Android touch input to a MediaChainEngine as RaceTouchEvent objects, but only after the
 * engine has asked for it through a biz callback whose JSON sets receiveTouchAction. onBizCallBack
 * sets the listen flag, and onTouchEvent checks it before doing anything. onTouchEvent keeps the
 * last integer position of each pointer that is down, picks one pointer to report, scales its
 * position into fractions of the view, and hands the event to the engine. release stops listening
 * and forgets all pointers, and setEngine changes which engine receives later events.
 */
package com.taobao.taopai.stage.racebiz.touch;

import android.view.MotionEvent;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.platform.RaceTouchEvent;
import com.taobao.tixel.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaceTouchEventWorker implements MediaChainEngine.BizCallBackListener {

    private static final String TAG = "RaceTouchEventWorker";
    private MediaChainEngine  mEngine;
    private boolean mEnableListen = false;
    /**
     * Last reported integer position of each pointer that is down, keyed by pointer id; filled on
     * down, removed on up, cleared by release.
     */
    private Map<Integer, Point> mMoveMap = new HashMap<>();

    public RaceTouchEventWorker(MediaChainEngine engine){
        mEngine = engine;
    }

    public boolean isNeedTouchEvent() {
        return mEnableListen;
    }

    @Override
    public void onBizCallBack(int type, String content) {
        try {
            JSONObject object = new JSONObject(content);
            // optBoolean yields false when the key is missing, so any callback JSON without
            // receiveTouchAction turns listening off, whatever the callback type. Malformed JSON
            // is only printed and leaves the flag as it was.
            mEnableListen = object.optBoolean("receiveTouchAction");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onTouchEvent(MotionEvent event, int offsetX, int offsetY, int width, int height) {
        if(!mEnableListen){
            return;
        }
        // Starts from the pointer that caused this action, which for down and up is the finger
        // added or lifted; the move branch below may replace the chosen id and position.
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        int pointIndex = event.findPointerIndex(pointerId);
        int x = (int) event.getX(pointIndex);
        int y = (int) event.getY(pointIndex);
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // down消息， 记录状态
                mMoveMap.put(pointerId, new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                // With a single finger, the move reports the action-index pointer read above,
                // which is then the only pointer.
                if(event.getPointerCount() == 1){
                    break;
                }
                // 获取全部触摸点事件，多指触摸时，同一时机可能次数多个 move消息，此时需要遍历点
                int move_pointerId;
                int move_pointIndex;
                int move_x;
                int move_y;
                // Scans every pointer and reports the last one (highest index) whose integer
                // position differs from its stored point, updating that point in place. If none
                // moved, the pointer read above is reported. Pointers absent from the map are
                // skipped.
                for(int i=0 ; i < event.getPointerCount() ;i++){
                    move_pointIndex = i;
                    move_pointerId = event.getPointerId(move_pointIndex);
                    if(mMoveMap.containsKey(move_pointerId)){
                        move_x = (int) event.getX(move_pointIndex);
                        move_y = (int) event.getY(move_pointIndex);
                        Point point = mMoveMap.get(move_pointerId);
                        if(point.x != move_x || point.y != move_y){
                            point.x = move_x;
                            point.y = move_y;
                            mMoveMap.put(move_pointerId, point);
                            pointerId = move_pointerId;
                            x = move_x;
                            y = move_y;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // up 消息，清除状态
                mMoveMap.remove(pointerId);
                break;
        }
        Logger.i(TAG, "x = " + (x - offsetX) + ", y = " + (y - offsetY) + " offsetX = " + offsetX + " offsetY = " + offsetY);

        RaceTouchEvent raceTouchEvent = new RaceTouchEvent();
        raceTouchEvent.actionType = convertActionType(event.getActionMasked());
        raceTouchEvent.touchId = pointerId;
        // Positions become fractions of the view rectangle: x=540 with offsetX=0 and width=1080
        // gives 0.5.
        raceTouchEvent.x = (x - offsetX) * 1.0f / width;
        raceTouchEvent.y = (y - offsetY) * 1.0f / height;
        mEngine.setTouchEvent(raceTouchEvent);

    }

    // Maps MotionEvent actions to the engine's touch action codes
    private int convertActionType(int action) {
        // Down and pointer-down give 1, move gives 2 and cancel gives 3; every other action,
        // including up and pointer-up, falls through to 0.
        switch (action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                return 1;
            case MotionEvent.ACTION_MOVE:
                return 2;
            case MotionEvent.ACTION_CANCEL:
                return 3;
            default:
                return 0;
        }
    }

    public void release() {
        mEnableListen = false;
        mMoveMap.clear();
    }

    public void setEngine(MediaChainEngine engine) {
        mEngine = engine;
    }

    /**
     * Mutable so the move branch can update a stored position without replacing the map entry.
     */
    private static class Point {
        public Point(int x, int y){
            this.x = x;
            this.y = y;
        }
        public int x;
        public int y;
    }


}
