// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.lock;

import java.util.ArrayList;

public interface LockStatusListener {
    void startMove();

    void finishMove(ArrayList<Cell> cells);
}
