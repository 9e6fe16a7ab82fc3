/*
 * Holds the settings a SeekDialogView is built from: title, starting progress, maximum,
 * center-line drawing and live-update mode. Setters return the same instance so calls can be
 * chained after create().
 */
package com.taobao.tixel.pibusiness.common.dialog.progress;

public class SeekDialogParams {
      private boolean drawCenterLine;
      /**
       * When true, SeekBarListener reports every user-driven change during a drag, not only the
       * value at release.
       */
      private boolean liveUpdate;
      private String title;
      /**
       * Defaults: the bar starts at 0 out of 100 unless setProgress or setMax change them.
       */
      private int progress = 0;
      private int max = 100;

      public static SeekDialogParams create() {
            return new SeekDialogParams();
      }

      public SeekDialogParams setTitle(String title) {
            this.title = title;
            return this;
      }

      public int getProgress() {
            return progress;
      }

      public boolean isDrawCenterLine() {
            return drawCenterLine;
      }

      public boolean isLiveUpdate() {
            return liveUpdate;
      }

      public int getMax() {
            return max;
      }

      public String getTitle() {
            return title;
      }

      public SeekDialogParams setLiveUpdate(boolean liveUpdate) {
            this.liveUpdate = liveUpdate;
            return this;
      }
      public SeekDialogParams setProgress(int progress) {
            this.progress = progress;
            return this;
      }

      public SeekDialogParams setMax(int max) {
            this.max = max;
            return this;
      }


}
