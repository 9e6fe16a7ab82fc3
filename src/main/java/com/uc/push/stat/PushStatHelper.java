/*
 * Builds flat string maps describing push events and sends each one to BasePushStatHelper, and for
 * most events to DataWingsStatHelper as well. init stores the context and app id that later maps
 * depend on. Receive, show and click share createCommonPushField, which adds message fields, the
 * hour, the screen state and extra data. Process creation and switch status go only to the base
 * helper. A token is reported to DataWings first and then through the base helper's own token
 * method.
 */
package com.uc.push.stat;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.uc.push.data.PushMsg;
import com.uc.pushbase.stat.BasePushStatHelper;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Support DataWings 统计助手
 */
public class PushStatHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PushStatHelper sHelper;
    private Context mContext;
    private String mUAppID;

    public static PushStatHelper getInstance() {
        if (sHelper == null) {
            sHelper = new PushStatHelper();
        }
        return sHelper;
    }

    /**
     * Call this before any event. Without a context the screen checks fall back to screen off,
     * unlocked and portrait, and "app" is null.
     */
    public void init(Context context, String uAppID) {
        mContext = context;
        mUAppID = uAppID;
        // A null context skips DataWings setup, which leaves its recorder unset so DataWings
        // events are dropped.
        if (mContext != null) {
            //DataWings Stat
            DataWingsStatHelper.getInstance().init(mContext.getPackageName());
        }
    }

    public void onPushMsgClick(PushMsg pushMsg) {
        HashMap<String, String> map = createCommonPushField(pushMsg);
        // The same map instance goes to both back ends, base first, under different event names
        // ("click_push" and "push_clk").
        BasePushStatHelper.getInstance().statHashMap(map, "click_push");
        DataWingsStatHelper.getInstance().onStatHashMap(map, "push_clk");
    }

    public void onPushMsgReceive(PushMsg pushMsg) {
        HashMap<String, String> map = createCommonPushField(pushMsg);
        BasePushStatHelper.getInstance().statHashMap(map, "recv_push");

        DataWingsStatHelper.getInstance().onStatHashMap(map, "push_arrive");
    }

    public void onPushMsgShow(PushMsg pushMsg) {
        HashMap<String, String> map = createCommonPushField(pushMsg);
        BasePushStatHelper.getInstance().statHashMap(map, "show_push");

        DataWingsStatHelper.getInstance().onStatHashMap(map, "push_show");
    }

    public void onBindAlias(String alias) {
        HashMap<String, String> map = new HashMap<>();
        map.put("push_alias", alias);
        BasePushStatHelper.getInstance().statHashMap(map, "bind_alias");

        DataWingsStatHelper.getInstance().onStatHashMap(map, "bind_alias");
    }

    /**
     * Only the event name is reported, with an empty map.
     */
    public void onUnBindAlias() {
        HashMap<String, String> map = new HashMap<>();
        BasePushStatHelper.getInstance().statHashMap(map, "unbind_alias");

        DataWingsStatHelper.getInstance().onStatHashMap(map, "unbind_alias");
    }

    /**
     * Reported only to the base helper, not to DataWings.
     */
    public void onPushInit(String procName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("proc_name", procName);
        BasePushStatHelper.getInstance().statHashMap(map, "proc_crt");
    }

    public void onReportPushSwitch(boolean isOpenPush) {
        HashMap<String, String> map = new HashMap<>();
        // The boolean is sent as "1" or "0", as with the screen flags.
        map.put("switch", isOpenPush ? "1" : "0");
        BasePushStatHelper.getInstance().statHashMap(map, "switch_status");
    }

    public void onReportToken(String token, String pushChannel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", pushChannel);
        map.put("token", token);
        DataWingsStatHelper.getInstance().onStatHashMap(map, "token");

        BasePushStatHelper.getInstance().onReportToken(token, pushChannel);
    }

    /**
     * Collects the fields shared by message receive, show and click events, taken when the event
     * is recorded.
     */
    private HashMap<String, String> createCommonPushField(PushMsg pushMsg) {
        HashMap<String, String> map = new HashMap<>();
        //统计新增消息id
        map.put("msgId", pushMsg.msgId);
        // The same id is written under two keys, "msgId" and "message_id".
        map.put("message_id", pushMsg.msgId);
        map.put("bus", pushMsg.bus);

        map.put("push_channel", pushMsg.channel);
        map.put("cmd", pushMsg.cmd);
        map.put("url", pushMsg.openUrl);
        map.put("style", String.valueOf(pushMsg.style));
        // Local hour of day from 0 to 23, so an event at 9:30 pm gives "21".
        map.put("hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        map.put("screen_on", isScreenOn() ? "1" : "0");
        map.put("screen_lock", isScreenLock() ? "1" : "0");
        map.put("screen_port", isScreenPortrait() ? "1" : "0");
        map.put("app", mUAppID);
        // Extra data goes in last, so its entries override fixed keys with the same name; an "app"
        // entry replaces mUAppID.
        if (pushMsg.extraData != null && pushMsg.extraData.size() > 0) {
            map.putAll(pushMsg.extraData);
        }
        return map;
    }

    private boolean isScreenOn() {
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // isInteractive exists only from API 20, so older devices use isScreenOn.
            if (Build.VERSION.SDK_INT < 20) {
                return pm.isScreenOn();
            } else {
                return pm.isInteractive();
            }
        } catch (Exception e) {
            // Any failure, including a null context, reports the screen as off.
            return false;
        }
    }

    private boolean isScreenPortrait(){
        boolean isPortrait = true;
        try{
            Configuration mConfiguration = mContext.getResources().getConfiguration();
            //获取屏幕方向
            int ori = mConfiguration.orientation;
            // Landscape and undefined orientations both count as not portrait.
            isPortrait = (ori == Configuration.ORIENTATION_PORTRAIT);
        }catch(Exception e){
            // Failure, for example a null context, defaults to portrait, unlike the other two
            // checks, which default to false.
            return true;
        }
        return isPortrait;
    }

    private boolean isScreenLock() {
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // Below API 28 inKeyguardRestrictedInputMode is used; newer devices ask
            // isKeyguardLocked.
            if (Build.VERSION.SDK_INT < 28 ) {
                return mKeyguardManager.inKeyguardRestrictedInputMode();
            } else {
                return mKeyguardManager.isKeyguardLocked();
            }
        } catch (Exception e) {
            return false;
        }
    }

}
