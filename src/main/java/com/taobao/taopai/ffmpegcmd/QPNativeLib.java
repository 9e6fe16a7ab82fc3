/*
 * Builds ffmpeg argument lists and hands them to a native entry point that takes argc and argv
 * like a main function. The leading "./ffmpeg" fills the argv[0] program-name slot. The native
 * library is loaded when the class is initialized.
 */
package com.taobao.taopai.ffmpegcmd;

import android.util.Log;

public class QPNativeLib {

    public static native int ffmpegExecute(int argc, String[] argv);

    public static native float[] pixelAIOneKeyAdjust(int pixelsSize, int fTotalSize, int[] pixels);


    /**
     * Copies a clip without re-encoding. -ss placed before -i seeks the input to start seconds,
     * and -t keeps duration seconds. It returns the native result code, which the other two
     * builders discard.
     */
    public static int ffmpegCmdRangeDownload(String inputPath, String outPutPath, int start, int duration) {
        CmdList cmdList = new CmdList();
        cmdList.append("./ffmpeg");
        cmdList.append("-ss");
        cmdList.append(start);
        cmdList.append("-t");
        cmdList.append(duration);
        cmdList.append("-i");
        cmdList.append(inputPath);
        cmdList.append("-c");
        cmdList.append("copy");
        // aac_adtstoasc rewraps ADTS-framed AAC for MP4, and faststart moves the index to the head
        // of the file.
        cmdList.append("-bsf:a");
        cmdList.append("aac_adtstoasc");
        cmdList.append("-avoid_negative_ts");
        cmdList.append("1");
        cmdList.append("-movflags");
        cmdList.append("faststart");
        cmdList.append(outPutPath);
        Log.d("FFmpegCmd", cmdList.toString());
        // The list size is passed as argc, matching the length of the array built from the same
        // list.
        return ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]));
    }

    /**
     * Remuxes the whole input by stream copy, with the same flags as the range variant but without
     * -ss and -t.
     */
    public  static  void  ffmpegCmdMutex(String inputPath, String outPutPath) {
        CmdList cmdList = new CmdList();
        cmdList.append("./ffmpeg");
        cmdList.append("-i");
        cmdList.append(inputPath);
        cmdList.append("-c");
        cmdList.append("copy");
        cmdList.append("-bsf:a");
        cmdList.append("aac_adtstoasc");
        cmdList.append("-avoid_negative_ts");
        cmdList.append("1");
        cmdList.append("-movflags");
        cmdList.append("faststart");
        cmdList.append(outPutPath);
        Log.d("FFmpegCmd", cmdList.toString());
        ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]));
    }

    /**
     * Re-encodes video with libx264 and leaves all other settings to ffmpeg's defaults.
     */
    public static void ffmpegCmdTrancode(String inputPath, String outPutPath) {
        CmdList cmdList = new CmdList();
        cmdList.append("./ffmpeg");
        cmdList.append("-i");
        cmdList.append(inputPath);
        cmdList.append("-vcodec");
        cmdList.append("libx264");
        cmdList.append(outPutPath);
        Log.d("FFmpegCmd", cmdList.toString());
        ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]));
    }

    static {
        System.loadLibrary("ffmpeg-cmd-lib");
    }
}
