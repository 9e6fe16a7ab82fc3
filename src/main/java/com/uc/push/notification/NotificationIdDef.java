/*
 * Hands out notification ids one per call, counting up from 20001.
 */
package com.uc.push.notification;

public class NotificationIdDef {
    private static int sBaseID = 20001;

    public static int generateID() {
        return sBaseID++;
    }
}
