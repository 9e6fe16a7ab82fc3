/*
 * Queries the Android media store for local pictures (JPEG, PNG, GIF, WebP) or MP4 videos, newest
 * first, and groups them into LocalMediaFolder lists. loadData runs a query inside a Task, then
 * passes the folders to the listener through a second task built with runUIThread(true). Each
 * non-empty result starts with an "all" folder holding every accepted item, followed by one folder
 * per parent directory. A positive queryLastTime keeps only items modified before that time, and a
 * positive maxSelect caps the row count. Covers come from the thumbnail tables or, for videos,
 * from a frame cached to disk.
 */
package com.taobao.tixel.magicwand.business.select.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.utils.BitmapUtil;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：本地图片、视频加载
 */

public class LocalMediaLoader {

	private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
	/**
	 * The queries read columns by index, so the order matters: [0] path, [2] modification time,
	 * [3] and [4] size, [5] id.
	 */
	public static final String[] IMAGE_PROJECTION = new String[]{
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.DATE_MODIFIED,
		MediaStore.Images.Media.WIDTH,
		MediaStore.Images.Media.HEIGHT,
		MediaStore.Images.Media._ID
	};

	/**
	 * Read by index: [0] path, [2] modification time, [3] id, [4] duration, [5] and [6] size.
	 */
	public static final String[] VIDEO_PROJECTION = new String[]{
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.DISPLAY_NAME,
		MediaStore.Video.Media.DATE_MODIFIED,
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.DURATION,
		MediaStore.Video.Media.WIDTH,
		MediaStore.Video.Media.HEIGHT
	};

	public static final String[] MEDIA_PROJECTION = new String[]{
		MediaStore.Files.FileColumns._ID,
		MediaStore.MediaColumns.DISPLAY_NAME,
		MediaStore.MediaColumns.MIME_TYPE,
		MediaStore.MediaColumns.SIZE,
		MediaStore.MediaColumns.DURATION,
		MediaStore.Files.FileColumns.DATA,
		MediaStore.MediaColumns.DATE_MODIFIED,
		MediaStore.MediaColumns.WIDTH,
		MediaStore.MediaColumns.HEIGHT,
	};

	/**
	 * 媒体类型：图片、视频
	 */
	public static final String[] IMAGE_VIDEO_SELECTION_ARGS = new String[]{
		String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
		String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
	};

	/**
	 * 过滤条件：图片、gif、webp
	 */
	private static final String IMAGE_SELECTION = MediaStore.Images.Media.MIME_TYPE + "=?"
		+ " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
		+ " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
		+ " or " + MediaStore.Images.Media.MIME_TYPE + "=?";

	/**
	 * 过滤条件：图片、gif、webp
	 */
	private static final String[] IMAGE_SELECTION_ARGS = new String[]{
		"image/jpeg",
		"image/png",
		"image/gif",
		"image/webp"};

	/**
	 * 过滤条件：视频
	 * mp4格式
	 */
	private static final String VIDEO_SELECTION = MediaStore.Video.Media.MIME_TYPE + "=?";

	/**
	 * 视频查询条件：只取mp4格式视频
	 */
	private static final String[] VIDEO_SELECTION_ARGS = new String[]{"video/mp4"};

	/**
	 * The arguments must be the MIME type first, then the time. The strict "<" leaves out items
	 * whose time equals queryLastTime.
	 */
	private static final String VIDEO_SELECTION_AND_DATE_BEFORE =
		MediaStore.Video.Media.MIME_TYPE + "=? AND " + VIDEO_PROJECTION[2] + " <?";

	/**
	 * The parentheses make the date test apply to the whole OR chain; without them it would bind
	 * only to the last MIME test. The arguments are the four image types, then the time.
	 */
	private static final String IMAGE_SELECTION_AND_DATE_BEFORE =
		"(" + IMAGE_SELECTION + ") AND " + IMAGE_PROJECTION[2] + " <?";

	/**
	 * Used for content-resolver queries; folder names are read from the application context
	 * instead.
	 */
	public Context mContext;

	public LocalMediaLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Values other than 2 and 1 start no load, and the listener is never called.
	 */
	public void loadData(int videoAndImage, int maxSelect, long queryLastTime, LocalMediaLoadListener mLoadListener) {
		// 2：视频，1：图片
		if (videoAndImage == 2) {
			loadVideo(maxSelect, queryLastTime, mLoadListener);
		} else if (videoAndImage == 1) {
			loadImage(maxSelect, queryLastTime, mLoadListener);
		}
	}

	public final void loadImage(int maxSelect, long queryLastTime, LocalMediaLoadListener mLoadListener) {
		// The query runs in the outer task; the inner task delivers the result with
		// runUIThread(true).
		Task.build(() -> {
			//查询本地相册
			List<LocalMediaFolder> folders = queryImageFiles(maxSelect, queryLastTime);
			Task.Builder builder = Task.createBuilder(() -> {
				//加载图回调
				mLoadListener.loadComplete(folders);
			});
			builder.runUIThread(true);
			builder.build().start();
		}).start();
	}

	public final void loadVideo(int maxSelect, long queryLastTime, LocalMediaLoadListener mLoadListener) {
		Task.build(() -> {
			//查询本地视频
			List<LocalMediaFolder> folders = queryVideoFiles(maxSelect, queryLastTime);
			Task.Builder builder = Task.createBuilder(() -> {
				mLoadListener.loadComplete(folders);
			});
			builder.runUIThread(true);
			builder.build().start();
		}).start();
	}

	public final List<LocalMediaFolder> queryVideoFiles(int maxSelect, long queryLastTime) {
		List<LocalMediaFolder> result = new ArrayList<>();
		HashMap<String, LocalMediaFolder> hashMap = new HashMap<>();
		// The limit goes on the end of the sort-order string, e.g. maxSelect 50 gives "<date
		// column> DESC LIMIT 50". It caps rows before the file and duration checks below, so fewer
		// than maxSelect videos can come back.
		String limit = maxSelect > 0 ? " LIMIT " + String.valueOf(maxSelect) : "";
		Cursor query = null;
		if (queryLastTime <= 0) {
			query = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION
				, VIDEO_SELECTION, VIDEO_SELECTION_ARGS, VIDEO_PROJECTION[2] + " DESC" + limit);
		} else {
			query = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION
				, VIDEO_SELECTION_AND_DATE_BEFORE, new String[]{"video/mp4", String.valueOf(queryLastTime)}, VIDEO_PROJECTION[2] + " DESC" + limit);
		}

		if (query != null) {
			//添加“全部视频”item数据
			if (query.getCount() > 0) {
				LocalMediaFolder video = new LocalMediaFolder();
				video.setName(MagicWandApplication.getContext().getResources().getString(R.string.all_videos));
				result.add(video);

				query.moveToFirst();
				do {
					String path = query.getString(query.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
					// Inside do-while, continue jumps to the moveToNext condition, so a skipped
					// row still advances the cursor.
					if (TextUtils.isEmpty(path) || !new File(path).exists()) {
						continue;
					}
					long lastModified = query.getLong(query.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
					long duration = query.getLong(query.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));

					// getDurationFromFile returns the value passed in if the read fails, so a
					// video whose duration is still not positive is dropped.
					if (duration <= 0) {
						// 数据库中取不到时长时从文件读取，仍无效则跳过
						duration = getDurationFromFile(path, duration);
						if (duration <= 0) {
							continue;
						}
					}
					int width = query.getInt(query.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
					int height = query.getInt(query.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
					// Both sizes are re-read from the file; if a read throws, any value already
					// assigned stays and the rest keep their store values.
					if (width == 0 || height == 0) {
						try {
							width = MediaMetadataSupport.getWidth(path);
							height = MediaMetadataSupport.getHeight(path);
						} catch (Exception e) {
						}
					}

					LocalMedia localMedia = new LocalMedia(path, lastModified, duration, 2,
						width, height);
					localMedia.setId(query.getLong(query.getColumnIndexOrThrow(VIDEO_PROJECTION[3])));
					// This issues one extra thumbnail query for each accepted video.
					String videoCoverPath = getVideoCoverPath(mContext, localMedia.getId(), path);
					localMedia.setCoverPath(videoCoverPath);

					// The same LocalMedia object goes into its directory folder and into the "all"
					// folder.
					LocalMediaFolder folder = getImageFolder(path, hashMap);
					folder.getMedias().add(localMedia);

					// Rows arrive newest first, so the first accepted item becomes the cover of
					// the "all" folder.
					if (video.getMedias().size() == 0) {
						video.setFirstImagePath(path);
					}
					video.getMedias().add(localMedia);
				} while (query.moveToNext());
			}
			query.close();
		}

		// Directory folders follow HashMap iteration order and are not sorted.
		for (LocalMediaFolder folder : hashMap.values()) {
			result.add(folder);
		}
		return result;

	}

	/**
	 * Returns the duration argument unchanged when the metadata read fails.
	 */
	public final long getDurationFromFile(String path, long duration) {
		try {
			duration = MediaMetadataSupport.getDurationMillis(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * Works like queryVideoFiles but has no duration check and no metadata fallback, so pictures
	 * with 0 width or height are kept as they are.
	 */
	public final List<LocalMediaFolder> queryImageFiles(int maxSelect, long queryLastTime) {
		String limit = maxSelect > 0 ? " LIMIT " + String.valueOf(maxSelect) : "";
		Cursor query = null;
		if (queryLastTime <= 0) {
			query = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
				IMAGE_SELECTION, IMAGE_SELECTION_ARGS, IMAGE_PROJECTION[2] +" DESC" + limit);
		} else {
			query = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
				IMAGE_SELECTION_AND_DATE_BEFORE, new String[]{"image/jpeg", "image/png", "image/gif", "image/webp",
					String.valueOf(queryLastTime)}, IMAGE_PROJECTION[2] + " DESC" + limit);
		}
		List<LocalMediaFolder> result = new ArrayList<>();
		HashMap<String, LocalMediaFolder> hashMap = new HashMap<>();
		if (query != null) {
			if (query.getCount() > 0) {
				//添加“全部图片”item数据
				LocalMediaFolder imageAll = new LocalMediaFolder();
				imageAll.setName(MagicWandApplication.getContext().getResources().getString(R.string.all_pictures));
				result.add(imageAll);
				query.moveToFirst();
				do {
					String path = query.getString(query.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
					if (TextUtils.isEmpty(path) || !new File(path).exists()) {
						continue;
					}
					long lastModified = query.getLong(query.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
					int width = query.getInt(query.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
					int height = query.getInt(query.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
					int id = query.getInt(query.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
					LocalMedia localMedia = new LocalMedia(path, lastModified, 1, width, height);
					localMedia.setId(id);
					// Falls back to the picture's own path when there is no thumbnail row.
					String videoCoverPath = getPicCoverPath(mContext, localMedia.id, path);
					localMedia.setCoverPath(videoCoverPath);
					LocalMediaFolder folder = getImageFolder(path, hashMap);
					folder.getMedias().add(localMedia);
					if (imageAll.getMedias().size() == 0) {
						imageAll.setFirstImagePath(path);
					}
					imageAll.getMedias().add(localMedia);
				} while (query.moveToNext());
			}
			query.close();
		}
		for (LocalMediaFolder folder : hashMap.values()) {
			result.add(folder);
		}
		return result;
	}

	/**
	 * Starts from the file path and keeps it when no thumbnail row matches or any exception is
	 * thrown.
	 */
	public final String getPicCoverPath(Context mContext, long id, String video_path) {
		Cursor cursor = null;
		String video_cover_path = video_path;
		try {
			String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
			cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id, null, null);
			if (cursor.moveToFirst()) {
				video_cover_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return video_cover_path;
	}

	/**
	 * Tries the video thumbnail table first and otherwise extracts a frame. Any exception leaves
	 * the video's own path as the cover.
	 */
	public final String getVideoCoverPath(Context mContext, long id, String video_path) {
		String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
		Cursor cursor = null;
		String video_cover_path = video_path;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection
				, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id
				, null, null);
			if (cursor.moveToFirst()) {
				video_cover_path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			} else {
				//如果通过数据库查询不到对应视频缩略图
				video_cover_path = getCoverFromVideo(video_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return video_cover_path;
	}

	/**
	 * 通过图片地址生成对应一级目录(eg /DCIM /xxx (父级目录))，封装文件夹类，存放一级目录以及子图
	 */
	public static LocalMediaFolder getImageFolder(String path, HashMap<String, LocalMediaFolder> hashMap) {
		// Groups by absolute parent path: /storage/emulated/0/DCIM/Camera/a.mp4 maps to key
		// /storage/emulated/0/DCIM/Camera with the name Camera. The first path seen for a
		// directory, the newest one, becomes its cover.
		File imageFile = new File(path);
		File folderFile = imageFile.getParentFile();
		if (hashMap.containsKey(folderFile.getAbsolutePath())) {
			return hashMap.get(folderFile.getAbsolutePath());
		} else {
			LocalMediaFolder newFolder = new LocalMediaFolder();
			newFolder.setName(folderFile.getName());
			newFolder.setPath(folderFile.getAbsolutePath());
			newFolder.setFirstImagePath(path);
			hashMap.put(newFolder.getPath(), newFolder);
			return newFolder;
		}
	}

	public final String getCoverFromVideo(String videoPath) {
		// The cache file is named from the path's hashCode, so later calls for the same path
		// return the saved file without decoding.
		String coverPath = PathConfig.getLocalMediaCoverPath(String.valueOf(videoPath.hashCode()));
		//文件存在就直接返回
		if (FileUtil.isFileExist(new File(coverPath))) {
			return coverPath;
		}
		String resultPath;
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(videoPath);
			// Asks for the sync frame closest to time 0, the start of the video.
			Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			// If saving the frame fails, the video path itself is returned as the cover.
			if (BitmapUtil.saveBitmapToFile(bitmap, coverPath)) {
				resultPath = coverPath;
			} else {
				resultPath = videoPath;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultPath = videoPath;
		} finally {
			mediaMetadataRetriever.release();
		}
		return resultPath;
	}


	public interface LocalMediaLoadListener {
		void loadComplete(List<LocalMediaFolder> folders);
	}
}
