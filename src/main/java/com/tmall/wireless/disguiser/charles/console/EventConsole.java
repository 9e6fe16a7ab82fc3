/*
 * Coordinates two console windows, a list console (type 1) and a detail console (type 2), so that
 * only one is shown at a time. Both consoles share one callback, which hides the current console,
 * switches current_console_type and shows the other, passing the chosen NetParameter into the
 * detail console or clearing it. isShow makes show() skip a second show, and setValue always feeds
 * the list console.
 */
package com.tmall.wireless.disguiser.charles.console;

import android.content.Context;

import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;
import com.tmall.wireless.disguiser.charles.utils.ShakeDetectManager;

public class EventConsole implements IEventConsole {
    private static final String TAG = EventConsole.class.getName();
    CharlesConsole charlesConsole = new CharlesConsole();
    CharlesDetailConsole detailConsole = new CharlesDetailConsole();
    /**
     * Set true by every show and false by every dismiss in controlConsole, whichever console it
     * acts on.
     */
    private boolean isShow = false;
    private Context mContext = null;
    /**
     * 1 selects the list console and 2 the detail console; show() reopens whichever was last
     * selected.
     */
    private int current_console_type = 1;

    private ShakeDetectManager detectManager = null;

    public EventConsole(Context context) {
        mContext = context;
        charlesConsole.setContext(mContext);
        detailConsole.setContext(mContext);
        // charlesCallBack is already assigned here because field initializers run before the
        // constructor body.
        charlesConsole.setCallback(charlesCallBack);
        detailConsole.setCallback(charlesCallBack);
    }

    @Override
    public void show() {
        if (isShow) {
            return;
        }
        controlConsole(current_console_type, true);
    }


    CharlesCallBack charlesCallBack = new CharlesCallBack() {
        @Override
        public void onShowDetailListener(NetParameter netParameter) {
            // The outgoing console is dismissed first, so isShow goes false and then true again
            // once the new one shows.
            controlConsole(current_console_type, false);
            current_console_type = 2;
            detailConsole.setNetParameter(netParameter);
            controlConsole(current_console_type, true);
        }

        @Override
        public void onShowConsoleListener() {
            controlConsole(current_console_type, false);
            current_console_type = 1;
            detailConsole.setNetParameter(null);
            controlConsole(current_console_type, true);

        }
    };

    @Override
    public void setValue(NetApi api, NetParameter request, int value) {
        if (charlesConsole != null) {
            charlesConsole.setValue(api, request, value);
        }
    }

    /**
     * Types other than 1 or 2 fall to default and change neither a console nor isShow.
     */
    private void controlConsole(int type, boolean isVisibile) {
        switch (type) {
            case 1:
                if (isVisibile) {
                    charlesConsole.show();
                    isShow = true;
                } else {
                    charlesConsole.dismiss();
                    isShow = false;
                }
                break;
            case 2:
                if (isVisibile) {
                    detailConsole.show();
                    isShow = true;
                } else {
                    detailConsole.dismiss();
                    isShow = false;
                }
                break;
            default:
                break;
        }
    }
}
