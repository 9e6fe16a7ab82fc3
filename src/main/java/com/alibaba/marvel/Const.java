package com.alibaba.marvel;

import androidx.annotation.Keep;

/** Codes the engine takes for seeking, clip looping and voice changing. */
@Keep
public class Const {

    /** Stage of a seek; the codes are those of Marvel.SEEK_GOING, SEEK_START and SEEK_END. */
    @Keep
    public enum SeekFlag {
        SeekGoing(1),
        SeekStart(2),
        SeekEnd(3);

        private final int value;

        SeekFlag(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** What a clip does when its source is shorter than the clip. */
    @Keep
    public enum ClipLoopType {
        None(0),
        Loop(1),
        Freeze(2);

        private final int value;

        ClipLoopType(int value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    /** Voice change mode of a clip's sound. */
    @Keep
    public enum PhasevocoderMode {
        Constant(-1),
        NormalShift(0),
        GenderChange(1),
        FormantPreserve(2),
        VocoderRosenberg(3),
        VocoderChord(4),
        NormalStretch(5),
        Robotic(6),
        Whisper(7);

        private final int value;

        PhasevocoderMode(int value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
