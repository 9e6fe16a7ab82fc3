/*
 * Builds ffmpeg command lines in a CmdList and passes them as argc/argv to the native
 * ffmpegExecute, which comes from the library loaded when the class initialises. ffmpegCmdMutex
 * copies the streams without re-encoding and runs the aac_adtstoasc bitstream filter on the audio.
 * ffmpegCmdTrancode re-encodes the video with libx264. Both log the command first and discard the
 * native return code.
 */
package com.taobao.taopai.ffmpegcmd;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;

public class FFmpegCmd {
    public static transient volatile IpChange $ipChange;

    public static native int ffmpegExecute(int argc, String[] args);

    static {
        // Runs on class initialisation, so the native method is linked before either command
        // method can call it.
        System.loadLibrary("ffmpeg-cmd-lib");
    }

    public static void ffmpegCmdMutex(String input, String output) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f0d9de5", new Object[]{input, output});
            return;
        }
        CmdList cmdList = new CmdList();
        // This element fills argv[0], the program-name slot that ffmpeg's option parsing skips, so
        // the options start at the second element.
        cmdList.append("./ffmpeg");
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-c");
        cmdList.append("copy");
        cmdList.append("-bsf:a");
        cmdList.append("aac_adtstoasc");
        cmdList.append(output);
        Log.d("FFmpegCmd", cmdList.toString());
        // argc is the list size, which is 8 for this command. The int returned by the native call
        // is dropped.
        ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]));
    }

    public static void ffmpegCmdTrancode(String input, String output) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("be924088", new Object[]{input, output});
            return;
        }
        CmdList cmdList = new CmdList();
        cmdList.append("./ffmpeg");
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-vcodec");
        cmdList.append("libx264");
        cmdList.append(output);
        Log.d("FFmpegCmd", cmdList.toString());
        // This command has 6 elements, so argc is 6.
        ffmpegExecute(cmdList.size(), cmdList.toArray(new String[cmdList.size()]));
    }
}
