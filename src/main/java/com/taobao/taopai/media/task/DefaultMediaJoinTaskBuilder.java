/*
 * Export task that takes exactly one clip request and turns it into a Single that transcodes the
 * clip with DefaultMediaTranscoder. The context, graphics device, Draw2D and tracker are read only
 * at subscription, so they must be set before then. Each subscription builds a new transcoder,
 * applies the clip's time range, output size and crop rectangle, and starts it. Its callbacks
 * close the transcoder and then complete or fail the Single.
 */
package com.taobao.taopai.media.task;

import android.content.Context;
import android.os.Handler;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.export2.ClipBatch;
import com.taobao.tixel.api.export2.ClipRequest;
import com.taobao.tixel.api.export2.ExportTask;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.math.MathUtils2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DefaultMediaJoinTaskBuilder extends ExportTask {
  private final EncoderFactory encoderFactory;
  private final int policyBitSet;
  private Context context;
  private File outputPath;
  private VideoImportStatisticsCollector tracker;
  private Draw2D mDraw2D;
  private GraphicsDevice device;

  private final ArrayList<ClipRequest> list = new ArrayList<>();

  public DefaultMediaJoinTaskBuilder(EncoderFactory encoderFactory, int policyBitSet) {
    this.encoderFactory = encoderFactory;
    this.policyBitSet = policyBitSet;
  }

  /**
   * new Handler() binds to the subscribing thread's Looper, so that thread must have one.
   */
  private void newMediaCodecTranscodeTask(SingleEmitter<ClipBatch> emitter, final ClipBatch clipBatch, ProgressCallback<Object> reporter) {
    DefaultMediaTranscoder.Callback callback = new DefaultMediaTranscoder.Callback() {
      @Override
      public void onComplete(DefaultMediaTranscoder transcoder) {
        // The transcoder is closed first, and the isDisposed check keeps a result from reaching a
        // disposed subscriber.
        transcoder.close();
        if (!emitter.isDisposed()) {
          emitter.onSuccess(clipBatch);
        }
      }

      @Override
      public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException e) {
        transcoder.close();
        if (!emitter.isDisposed()) {
          emitter.onError(e);
        }
      }
    };

    DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(device, mDraw2D, new Handler(), encoderFactory, policyBitSet);
    if (tracker != null) {
      transcoder.setMediaMuxerTracker(tracker.getMediaMuxerTracker());
    }
    transcoder.setCallback(callback);
    transcoder.setProgressCallback(reporter);

    ClipRequest clipRequest = clipBatch.clips[0];
    transcoder.setInputUri(context, clipRequest.uri);
    transcoder.setOutputPath(clipRequest.outputPath);

    // A range is set only when start is non-negative and less than end. Milliseconds become
    // microseconds, so 1500 becomes 1500000.
    if (0 <= clipRequest.startTime && clipRequest.startTime < clipRequest.endTime) {
      long startTimeUs = TimeUnit.MILLISECONDS.toMicros(clipRequest.startTime);
      long endTimeUs = TimeUnit.MILLISECONDS.toMicros(clipRequest.endTime);
      transcoder.setTimeRange(startTimeUs, endTimeUs);
    }

    int filterWidth = clipRequest.outWidth;
    int filterHeight = clipRequest.outHeight;

    // If either output dimension is zero, the crop size is used as is.
    if (0 == filterWidth || 0 == filterHeight) {
      filterWidth = clipRequest.cropWidth;
      filterHeight = clipRequest.cropHeight;
    }

    transcoder.setVideoSize(filterWidth, filterHeight);
    // The rectangle is left, top, right, bottom: x 10, y 20 and a 100 by 50 crop give 10, 20, 110,
    // 70.
    transcoder.setVideoRect(clipRequest.x, clipRequest.y, clipRequest.x + clipRequest.cropWidth, clipRequest.y + clipRequest.cropHeight);

    // Disposing the Single cancels the running transcode.
    emitter.setCancellable(transcoder::cancel);
    transcoder.start();
  }

  @Override
  public void add(ClipRequest clipRequest) {
    list.add(clipRequest);
  }

  @Override
  public void fitRectLength(ClipRequest clipRequest, int targetLength) {
    float sourceWidth = clipRequest.cropWidth;
    float sourceHeight = clipRequest.cropHeight;

    // Example: a 1920 by 1080 crop with target 1280 gives scale 1280/1920, so the sides round to
    // 1280 and 720 before alignment.
    float ratio = Math.max(sourceWidth, sourceHeight);
    float scale = (float) targetLength / ratio;

    // Scale the longer side down to targetLength; width is aligned to 4, height to 2.
    if (ratio <= targetLength) {
      clipRequest.outWidth = clipRequest.cropWidth;
      clipRequest.outHeight = clipRequest.cropHeight;
    } else {
      clipRequest.outWidth = MathUtils2.align2(Math.round(scale * sourceWidth), 4);
      clipRequest.outHeight = MathUtils2.align2(Math.round(scale * sourceHeight), 2);
    }
  }

  @Override
  public ExportTask setContext(Context context) {
    this.context = context;
    return this;
  }

  public void setDraw2D(Draw2D draw2D) {
    this.mDraw2D = draw2D;
  }

  public void setGraphicsDevice(GraphicsDevice graphicsDevice) {
    device = graphicsDevice;
  }

  @Override
  public void setOutputPath(File path) {
    this.outputPath = path;
  }

  public void setTracker(VideoImportStatisticsCollector tracker) {
    this.tracker = tracker;
  }

  @Override
  public Single<ClipBatch> toSingle(ProgressCallback<Object> reporter) {
    // This check runs when the Single is built, so the exception reaches the caller directly
    // rather than through the Single.
    if (1 != list.size()) {
      throw new UnsupportedOperationException("unexpected clip count");
    }

    ClipBatch clipBatch = new ClipBatch();
    clipBatch.clips = list.toArray(new ClipRequest[0]);
    // The clip's own output path is what the tracker reports on success or error.
    clipBatch.outputPath = clipBatch.clips[0].outputPath;

    // The transcode starts only on subscription, and each subscription starts a new one.
    return Single.<ClipBatch>create(emitter -> newMediaCodecTranscodeTask(emitter, clipBatch, reporter))
      .doOnSubscribe(ignored -> {
        if (tracker != null) {
          tracker.onImportBegin(String.valueOf(clipBatch.clips[0].uri));
        }
      })
      .doOnSuccess(ignored -> {
        if (tracker != null) {
          tracker.onImportEnd(null, clipBatch.outputPath);
        }
      })
      .doOnError(e -> {
        if (tracker != null) {
          tracker.onImportEnd(e, clipBatch.outputPath);
        }
      });
  }
}
