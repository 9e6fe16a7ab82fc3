package com.taobao.taopai.business.image.external;

/**
 * Shared values of the image editor.
 */
public class Constants {

    /**
     * Which edit features the user applied in this editing session, for the statistics sent when
     * the images are finished.
     */
    public static class Statictis {
        private static volatile boolean sUsageCut;
        private static volatile boolean sUsageGraffiti;
        private static volatile boolean sUsageSticker;

        public static void setIsUsageCut(boolean used) {
            sUsageCut = used;
        }

        public static void setIsUsageGraffiti(boolean used) {
            sUsageGraffiti = used;
        }

        public static void setIsUsageSticker(boolean used) {
            sUsageSticker = used;
        }
    }
}
