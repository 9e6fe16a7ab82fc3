/*
 * Converts a raw frame buffer into face results. detectFaces maps the pixel format to the net's
 * input format, combines the frame's rotation code with the device rotation, and runs inference on
 * either a direct buffer or a heap buffer's backing array. It then passes the reports to
 * buildResultView, which packs each face into one record of a shared layout and corrects points
 * and pose for mirrored frames. An unsupported format throws, while a null net or no faces gives
 * the shared empty view.
 */
package com.taobao.tixel.detect.face;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.stage.content.ResourceLayout;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.content.SkeletonInterop;
import com.taobao.taopai.vision.STMobileHumanAction;
import com.taobao.tixel.graphics.GraphicsUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceResultConverter {
	public static ResourceView detectFaces(
			@NonNull FaceDetectionNet faceNet,
			ByteBuffer buffer,
			int format,
			int stride,
			int height,
			int imageRotation,
			int deviceRotation,
			NativeFaceInfo faceInfo
	) {
		FaceDetectionNet.FacePixelFormat pixelFormat;
		switch (format) {
		// Both RGBA variants map to the same net format; any code not listed here throws.
		case PixelFormat.RGBA_8888:
		case PixelFormat.RGBX_8888:
			pixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_RGBA8888;
			break;
		case ImageFormat.NV21:
			pixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_NV21;
			break;
		case ImageFormat.YUV_420_888:
		case ImageFormat.YV12:
			// only the luma plane is used
			pixelFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y;
			break;
		default:
			throw new IllegalArgumentException("unsupported format: "+format);
		}

		// The device rotation is added to the image rotation in degrees, or subtracted for
		// mirrored frames; e.g. if rotationOf gives 90 and the device is at 90, this yields 180,
		// or 0 when mirrored.
		int imageRotationDegree = GraphicsUtil.rotationOf(imageRotation);

		imageRotationDegree += GraphicsUtil.isMirrored(imageRotation) ? -deviceRotation : deviceRotation;

		int resultRotation = GraphicsUtil.composeRotation(GraphicsUtil.normalizeAngle(imageRotationDegree), imageRotation);
		resultRotation = GraphicsUtil.rotationOf(resultRotation);
		// The inverse angle: 90 becomes 270, and 0 stays 0 because of the modulo.
		int rotation = (360 - resultRotation) % 360;

		AliNNFlipType flipType = AliNNFlipType.FLIP_NONE;

		if (GraphicsUtil.isMirrored(imageRotation)) {
			flipType = AliNNFlipType.FLIP_Y;
		}

		AliNNFlipType flipType2 = AliNNFlipType.FLIP_NONE;
		FaceDetectionReport[] reports = null;
		// With a null net the reports stay null and the result is the empty view.
		if (null != faceNet) {
			if (faceInfo != null) {
				// Direct buffers go to the ByteBuffer call with an explicit pixel format; heap
				// buffers pass their backing array and no format.
				reports = 	buffer.isDirect() ?
					faceNet.inferenceByteBuffer(
						buffer,
						pixelFormat,
						stride,
						height,
						imageRotationDegree,
						0,
						rotation,
						flipType2,
						true,
						faceInfo
					) : faceNet.inference(
						buffer.array(),
						stride,
						height,
						imageRotationDegree,
						0,
						rotation,
						flipType2,
						true,
						faceInfo
					);
			}
			else {
				reports =
						buffer.isDirect() ?
								faceNet.inferenceByteBuffer(
										buffer,
										pixelFormat,
										stride,
										height,
										imageRotationDegree,
										0,
										rotation,
										flipType2,
										true,
										null
								) : faceNet.inference(
										buffer.array(),
										stride,
										height,
										imageRotationDegree,
										0,
										rotation,
										flipType2,
										true,
										null
								);
			}
		}

		// When the rotation swaps axes, the output size is swapped as well: stride 640 and height
		// 480 give 480 by 640.
		boolean hasSwappedSize = GraphicsUtil.isSwapped(imageRotation);
		int frameWidth = hasSwappedSize ? height : stride;
		int frameHeight = hasSwappedSize ? stride : height;

		ResourceView result = buildResultView(reports, frameWidth, frameHeight, GraphicsUtil.isMirrored(imageRotation), faceInfo);
		// Only a freshly built view gets the source buffer attached, so the shared EMPTY instance
		// is left unmodified.
		if (result != ResourceView.EMPTY) {
			result.setOriginal(buffer);
		}
		return result;
	}

	static ResourceView buildResultView(
			FaceDetectionReport[] reports,
			int frameWidth,
			int frameHeight,
			boolean isMirrored,
			NativeFaceInfo faceInfo
	) {
		// Null or empty reports return EMPTY before any allocation.
		if (null == reports || 0 == reports.length) {
			return ResourceView.EMPTY;
		}
		// While face info is in use, the view carries only the face count and layout, with no
		// buffer.
		if (faceInfo != null) {
			return new ResourceView(null, reports.length, STMobileHumanAction.LAYOUT);
		}

		final ResourceLayout layout = STMobileHumanAction.LAYOUT;
		// One layout-sized record per face, in a direct buffer using native byte order.
		ByteBuffer buffer = ByteBuffer.allocateDirect(
				layout.getStride() * reports.length
		);
		buffer.order(ByteOrder.nativeOrder());
		final ResourceView result = new ResourceView(buffer, reports.length, layout);
		// Accessor indices are looked up once and then reused for every face.
		final int faceIdIndex = result.findAccessor(256);
		final int scoreIndex = result.findAccessor(259);
		final int pointsIndex = result.findAccessor(272);
		final int poseIndex = result.findAccessor(258);
		final int rectIndex = result.findAccessor(257);
		final float[] pose = new float[3];

		for (int i = 0; i < reports.length; i++) {
			FaceDetectionReport report = reports[i];

			result.write1i(faceIdIndex, i, report.faceID);

			if (isMirrored) {
				// Every second value, starting at index 0, is reflected in place across the frame
				// width: with a width of 720, 100 becomes 620.
				for (int k = 0; k < report.keyPoints.length; k += 2) {
					report.keyPoints[k] = frameWidth-report.keyPoints[k];
				}
				SkeletonInterop.mirrorFace(report.keyPoints);
			}
			// Exactly 212 floats are written, starting at index 0 of the points array.
			result.writefv(pointsIndex, i, report.keyPoints, 0, 212);

			result.write1f(scoreIndex, i, report.score);

			Rect rect = report.rect;
			result.write4i(rectIndex, i, rect.left, rect.top, rect.right, rect.bottom);

			// For example, a reported yaw 10, pitch 4 and roll 5 is stored as yaw 10, pitch -4,
			// roll 5 when mirrored, and as yaw -10, pitch -4, roll -5 otherwise.
			float pitchInDegree = report.pitch;
			float yawInDegree = -report.yaw;
			float rollInDegree = report.roll;

			// yaw keeps its reported sign only when mirrored, roll only when not; pitch is always negated
			if (isMirrored) {
				yawInDegree = -yawInDegree;
			}
			else {
				rollInDegree = -rollInDegree;
			}
			pose[0] = yawInDegree;
			pose[1] = -pitchInDegree;
			pose[2] = rollInDegree;

			result.writefv(poseIndex, i, pose);
		}
		return result;
	}

}
