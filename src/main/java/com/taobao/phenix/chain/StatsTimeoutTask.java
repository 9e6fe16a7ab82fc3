/*
 * A scheduled task that, when the dispatcher runs it, sends the owner's request statistics to its
 * stats callback as a DefaultTicket tagged with the request path; the passed context and callback
 * are ignored.
 */
package com.taobao.phenix.chain;

import com.taobao.phenix.request.result.DefaultTicket;
import com.taobao.rxm.consume.Context;
import com.taobao.rxm.schedule.ScheduleCallback;
import com.taobao.rxm.schedule.ScheduledTask;

class StatsTimeoutTask extends ScheduledTask {
    final ImageStatsListener owner;

    StatsTimeoutTask(ImageStatsListener statsListener, int priority, Context ctx, ScheduleCallback initiator) {
        super(priority, ctx, initiator);
        owner = statsListener;
    }

    @Override
    public void execute(Context context, ScheduleCallback callback) {
        DefaultTicket ticket = new DefaultTicket(owner.request.getImageStatistics());
        ticket.setUrl(owner.request.getPath());
        owner.statsCallback.onHappen(ticket);
    }
}
