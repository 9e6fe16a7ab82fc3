/*
 * Turns each compositor content callback into one "compositor" tracker event, tagged with the
 * session client's id and a content label; for example, adding a sticker sends mission_id=<id> and
 * content=sticker.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Trackers;

/**
 * Sends an event for each kind of content added to the compositor of a session.
 */
public class CompositorTrackerImpl implements CompositorTracker {
    private static final String EVENT = "compositor";

    private final SessionClient client;

    public CompositorTrackerImpl(SessionClient client) {
        this.client = client;
    }

    /**
     * The id is read from the client on every send rather than stored, so each event carries
     * whatever id the client holds at that moment.
     */
    private void send(String what) {
        Trackers.sendEvent(EVENT, "mission_id=" + client.getId(), "content=" + what);
    }

    @Override
    public void onAddCaption() {
        send("caption");
    }

    @Override
    public void onAddEditableMaterialTrack() {
        send("editable_material");
    }

    @Override
    public void onAddEffectTrack() {
        send("effect");
    }

    @Override
    public void onAddFilter() {
        send("filter");
    }

    @Override
    public void onAddSticker() {
        send("sticker");
    }

    @Override
    public void updateBeautyData() {
        send("beauty");
    }

    @Override
    public void updateShapeData() {
        send("shape");
    }
}
