package com.uc.push.export;

/**
 * Tells the push handlers whether the app is in the foreground.
 */
public interface IAppObserver {
    boolean isInForeground();
}
