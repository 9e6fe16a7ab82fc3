package com.taobao.taopai.business.flares.video;

/**
 * What is reported about the video of a flow: where it came from (recorded or imported, the source
 * file and the part of it taken), the file made, and the cut the user applied. Times in ms.
 */
public class VideoCollectInfo {
    /** "record" or "import". */
    public String mType;
    public String mPath;
    public float mDuration;
    public String mOriginPath;
    public float mOriginDuration;
    public float mOriginStart;
    public final CutInfo mCutInfo = new CutInfo();

    /** Forgets the previous flow's video. */
    public void reset() {
        mType = null;
        mPath = null;
        mDuration = 0;
        mOriginPath = null;
        mOriginDuration = 0;
        mOriginStart = 0;
        mCutInfo.reset();
    }

    /**
     * The cut of the video: the range being chosen is kept apart until it is applied, so a cut
     * page left without confirming changes nothing.
     */
    public static class CutInfo {
        public float mStartTime;
        public float mDuration;
        private long pendingStart = -1;
        private long pendingDuration = -1;

        public void update(long start, long duration) {
            pendingStart = start;
            pendingDuration = duration;
        }

        /** Takes the range last chosen as the cut; nothing when none was chosen. */
        public void applyInfo() {
            if (pendingStart < 0 || pendingDuration < 0) {
                return;
            }
            mStartTime = pendingStart;
            mDuration = pendingDuration;
            pendingStart = -1;
            pendingDuration = -1;
        }

        void reset() {
            mStartTime = 0;
            mDuration = 0;
            pendingStart = -1;
            pendingDuration = -1;
        }
    }
}
