/*
 * Singleton that sends named events with string parameters to a DataWings instance chosen in init.
 * Until init succeeds, dataWings is null, so report fails inside its try and the event is dropped.
 */
package com.uc.push.report;

import com.uc.datawings.DataWings;

import java.util.HashMap;

public class DataWingsReporter {
  private static DataWingsReporter sInstance = new DataWingsReporter();
  private DataWings dataWings;

  public static DataWingsReporter getInstance() {
    return sInstance;
  }

  public void report(HashMap<String, String> params, String eventName) {
    try {
      // Parameters are added first, then the event name under ev_ac.
      dataWings.record(0, null, DataWings.Dimensions.newInstance()
        .build(params)
        .build("ev_ac", eventName));
    } catch (Throwable t) {

    }
  }

  /**
   * A failure leaves the previous dataWings value in place.
   */
  public void init(String sid) {
    try {
      this.dataWings = DataWings.getInstance(sid);
    } catch (Throwable t) {

    }
  }

}
