package com.uc.pushbase.stat;

import java.util.HashMap;

/**
 * Receives one push statistics event with its parameters.
 */
public interface IPushStat {
    void onStat(HashMap<String, String> params, String eventId);
}
