/*
 * Exposes a clip's duration so the selected items can be summed.
 */
package com.taobao.tixel.magicwand.business.select.base.selectstatus;

public interface IVideoSummary {
    long getDuration();
}
