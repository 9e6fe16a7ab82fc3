/*
 * Joins media segments into one file with NativeMediaJoiner, either directly or as a deferred
 * action on a SequenceBuilder.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.NativeMediaJoiner;
import com.taobao.taopai.tracking.Trackers;

import java.io.File;
import java.io.IOException;

public class MediaTasks {

  @Deprecated
  public static SequenceBuilder newJoinTask(String output) {
    SequenceBuilder builder = new SequenceBuilder();
    // Segments are read when the action runs, so segments appended to the builder later are
    // included.
    builder.setAction(() -> invokeNativeJoiner(output, builder.getSegments()));
    return builder;
  }

  static String invokeNativeJoiner(String outputPath, MediaSegment[] segmentList) throws IOException {
    final File outputDir = new File(outputPath).getParentFile();

    // mkdirs returns false when the directory already exists, so the message is sent only if it is
    // still not a directory; the join goes on either way.
    if (!outputDir.mkdirs()) {
      if (!outputDir.isDirectory()) {
        Trackers.sendMessage("DIR_NOT_CREATED", null, outputDir.toString());
      }
    }

    final NativeMediaJoiner muxer = new NativeMediaJoiner(outputPath);

    try {
      // The joiner is configured from the first segment, so at least one segment is required;
      // close runs even if append or finish throws.
      muxer.configure(segmentList[0].path);
      for (MediaSegment segment : segmentList) {
        muxer.append(segment.path, segment.inPoint, segment.outPoint, segment.startTime);
      }
      muxer.finish();
    } finally {
      muxer.close();
    }

    return outputPath;
  }
}
