package com.taobao.taopai.stage;

/**
 * The policy bits a compositor is made with: 1 passive (renders only when an exporter schedules
 * a frame, until invalidated), 2 the stage follows the document (sizes and scene come from the
 * document snapshot, not from the video fed in), 4 images are rescaled to the canvas, 8 camera
 * effects, 16 synchronous rendering, 32 stickers aligned to the top.
 */
public class CompositorPolicySupport {
    public static final int PASSIVE = 1;
    public static final int DOCUMENT_STAGE = 2;
    public static final int SYNC_RENDER = 16;
    public static final int RACE_CENTER = 32;

    public static boolean isPassive(int policySet) {
        return 0 != (policySet & PASSIVE);
    }

    public static int setNoPassive(int policySet) {
        return policySet & ~PASSIVE;
    }

    public static boolean shouldIgnoreExternalVideoSize(int policySet) {
        return 0 != (policySet & DOCUMENT_STAGE);
    }

    public static boolean useDocumentSnapshot(int policySet) {
        return 0 != (policySet & DOCUMENT_STAGE);
    }

    public static boolean isSyncRender(int policySet) {
        return 0 != (policySet & SYNC_RENDER);
    }

    public static boolean isOpenRaceCenter(int policySet) {
        return 0 != (policySet & RACE_CENTER);
    }
}
