/*
 * Builds the final composed bitmaps for a list of edited images. mearge queues one capture per
 * image on AsyncTask's serial executor. captureBitmap loads the image at a screen-derived size and
 * applies its filter through ImageExporter when one is set. mergeImage then restores the image's
 * saved draft and asks the module manager to render its paster, graffiti and mosaic layers, and
 * mergeModule draws those layers onto a copy of the base bitmap. Per-image state lives in maps
 * keyed by list position and shared between async callbacks, while mMergeWidth and mMergeHeight
 * are single fields overwritten for each image. Each successful result is written to the disk
 * cache, the list is sorted, and it is delivered on the handler's thread once successes plus
 * failures equal the input count.
 */
package com.taobao.taopai.business.image.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.ImageExporter;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.project.ProjectBuilder1;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   :  负责多图的合图的中介者
 */
@SuppressLint("UseSparseArrays")
public class ImageMergeMananger {
	public Context mContext;
	public TaopaiParams mParams;
	public EditorImageModuleManager mModuleManager;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object;
	 * runOnMainThread and the filter path post to it.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Counts the failed captures of the current mearge run and is reset at its start; completion
	 * compares it plus successes with the input size.
	 */
	public volatile int errorNum = 0;
	/**
	 * Guards mHandledList and the completion check, because capture callbacks can arrive on
	 * different threads.
	 */
	public Object mLockObj = new Object();
	public Map<Integer, Map<String, Bitmap>> mModuleBitmapMaps = new HashMap<>();
	public Map<Integer, Map<String, Object>> mModuleObjectMaps = new HashMap<>();
	/**
	 * Counts down as each module layer returns or fails to start; when it reaches 0 the layers are
	 * composed.
	 */
	public Map<Integer, Integer> mBitmapCountMap = new HashMap<>();  //每一个图片对应的有多少需要加载的bitmap，用于是否加载完成标记；
	/**
	 * The size module layers are rendered at: the image's layout size when set, otherwise the
	 * bitmap's own size.
	 */
	public int mMergeWidth;
	public int mMergeHeight;

	public ImageMergeMananger(Context context, TaopaiParams params, EditorImageModuleManager moduleManager) {
		mContext = context;
		mParams = params;
		mModuleManager = moduleManager;
	}

	public synchronized void addErrorNum() {
		errorNum++;
	}

	public synchronized int getErrorNum() {
		return errorNum;
	}

	public EditorImageModuleManager getModuleManager() {
		return mModuleManager;
	}


	public void mearge(final List<MediaImage> mediaImages, final CompleteListener listener) {
		final List<Image> mHandledList = new ArrayList<Image>();
		errorNum = 0;
		for (int i = 0; i < mediaImages.size(); i++) {
			final MediaImage mediaImage = mediaImages.get(i);
			final Image image = new Image();
			// The sequence records the input index; the result list is sorted with Image's own
			// ordering before delivery.
			image.setSequence(i);
			final int finalI = i;
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					captureBitmap(mediaImage, finalI, new CaptureCallback() {
						@Override
						public void onCaptured(final Bitmap bitmap) {
							if (bitmap == null) {
								addErrorNum();
							} else {
								// The cache key is the current time plus the callback's hash code,
								// as a decimal string.
								String tempKey = String.valueOf(System.currentTimeMillis() + hashCode());
								String path = DiskLruCacheHelper.syncStoreBitmap(mContext, bitmap, tempKey);
								image.setPath(path);
								image.setOriginalPath(mediaImage.getRegularPath());
								// Only the cached file path is kept, so the bitmap can be freed
								// right away.
								bitmap.recycle();
							}
							synchronized (mLockObj) {
								if (bitmap != null) {
									mHandledList.add(image);
								}
								// For example, with 3 images where 1 fails and 2 succeed, 1 + 2 ==
								// 3 triggers delivery of a 2-item list, and the failed image is
								// simply absent. An empty input queues no task, so the listener is
								// not called.
								if (mHandledList.size() == mediaImages.size() || (getErrorNum() + mHandledList.size() == mediaImages.size())) {
									Collections.sort(mHandledList);
									runOnMainThread(mHandledList, listener);
								}
							}
						}
					});
				}
			});
		}
	}

	public final void runOnMainThread(final List<Image> mHandledList, final CompleteListener listener) {
		mHandler.post(() -> {
			listener.onComplete(mHandledList);
		});
	}

	/**
	 * The callback gets null when loading fails, the loaded drawable has no bitmap, the filter
	 * export fails, or merging throws.
	 */
	public void captureBitmap(final MediaImage mediaImage, final int position, final CaptureCallback callback) {
		String url = mediaImage.getRegularPath();
		BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(mContext);
		ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
		optionsBuilder.override(bitmapSize.getWidth(), bitmapSize.getHeight());
		ImageOptions options = optionsBuilder.build();
		ImageSupport.getImageBitmap(url, options)
				.subscribe(drawable -> {
					Bitmap originalBitmap = drawable.getBitmap();
					if (originalBitmap == null) {
						callback.onCaptured(null);
						return;
					}

					// With no filter, the loaded bitmap is merged with releaseSource false, so
					// mergeModule does not recycle it. Filtered output is passed with true, so it
					// is recycled after the merge.
					if (mediaImage.getFilterRes() == null || mediaImage.getFilterRes().dir == null) {
						mergeImage(mediaImage, callback, position, originalBitmap, false);
					} else {
						ImageExporter.Builder builder = new ImageExporter.Builder();
						builder.bindFilter(mediaImage.getFilterRes());
						builder.bindBitmap(originalBitmap);
						final ImageExporter exporter = builder.build(mContext);
						exporter.setCallback((bitmap) -> {
							if (bitmap == null) {
								exporter.release();
								callback.onCaptured(null);
								return;
							}
							// Merges on the handler's thread, then releases the exporter only
							// after mergeImage has used its output.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mergeImage(mediaImage, callback, position, bitmap, true);
									exporter.release();
								}
							});
						});
						exporter.start();
					}
				}, (e) -> {
					callback.onCaptured(null);
				});
	}

	public final void mergeImage(MediaImage mediaImage, CaptureCallback callback, int position, Bitmap bitmap, boolean releaseSource) {
		try {
			// Fresh maps replace any left under this position by an earlier capture of the same
			// image.
			Map<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>();
			mModuleBitmapMaps.put(position, bitmaps);

			Map<String, Object> objs = new LinkedHashMap<String, Object>();
			mModuleObjectMaps.put(position, objs);

			if (mediaImage.getLayoutWidth() == 0 || mediaImage.getLayoutheight() == 0) {
				mMergeWidth = bitmap.getWidth();
				mMergeHeight = bitmap.getHeight();
			} else {
				mMergeWidth = mediaImage.getLayoutWidth();
				mMergeHeight = mediaImage.getLayoutheight();
			}

			// Layers are restored only for images with a non-empty draft id; otherwise the object
			// map stays empty and the base bitmap is returned below.
			if (mediaImage.getDraftId() != null && !"".equals(mediaImage.getDraftId())) {
				Project1 project1 = getProject(mParams.bizScene, mediaImage.getDraftId());
				if (project1 == null) {
					// With no loadable draft, or a root that is not a track group, the base bitmap
					// is returned without layers.
					callback.onCaptured(bitmap);
					return;
				}
				if (!(project1.rootTrack instanceof TrackGroup)) {
					callback.onCaptured(bitmap);
					return;
				}
				try {

					List<PasterTrack> pasterTracks = new ArrayList<>();
					Iterator<? extends Node> iterator = project1.rootTrack.getChildNodes().iterator();

					while (iterator.hasNext()) {
						// Of the root's children, only TrackGroup and DrawingTrack entries add
						// module objects: the group's children under "Paster", and drawings named
						// for graffiti or mosaic under "Graffiti" or "Mosaic".
						Track track = (Track) iterator.next();
						if (track instanceof ImageTrack) {
							Map map = track.getExtras();
							List<Tag> tagList = null;
							if (map != null) {
								String tagsJson = (String) map.get("draft_key_tag");
								if (!TextUtils.isEmpty(tagsJson)) {
									tagList = JSON.parseArray(tagsJson, Tag.class);
								}
							}
							Map mapRestoredGroup = track.getExtras();
						} else if (track instanceof TrackGroup) {
							Iterator<? extends Node> iter = track.getChildNodes().iterator();
							while (iter.hasNext()) {
								// A child that is not a PasterTrack throws ClassCastException,
								// which the catch below turns into returning the base bitmap.
								pasterTracks.add((PasterTrack) iter.next());
							}
							mModuleObjectMaps.get(position).put("Paster", pasterTracks);
						} else if (track instanceof FilterTrack) {
							if (track.getExtras() != null) {
								String filterJson = track.getExtras().get("draft_key_filter_info");
								if (!TextUtils.isEmpty(filterJson) &&
										!"null".equals(filterJson)) {
									FilterRes1 filterRes = JSON.parseObject(filterJson, FilterRes1.class);
								}
							}
						} else if (track instanceof DrawingTrack) {
							if ("draft_key_graffiti".equals(track.getName())) {
								mModuleObjectMaps.get(position).put("Graffiti", track);
							} else if ("draft_key_mosaic".equals(track.getName())) {
								mModuleObjectMaps.get(position).put("Mosaic", track);
							}
						}
					}
				} catch (Throwable throwable) {
					Log.e("ImageMergeMananger", "restoreSinglePhotoDraft error", throwable);
					callback.onCaptured(bitmap);
					return;
				}
			}
			//没有贴纸涂鸦马赛克，直接设置原图
			if (mModuleObjectMaps.get(position).size() <= 0) {
				callback.onCaptured(bitmap);
				return;
			}
			//设置模块的个数，以便当其加载完毕时进行合成整张bitmap
			mBitmapCountMap.put(position, mModuleObjectMaps.get(position).size());
			//开始加载bitmap
			for (String key : new ArrayList<>(mModuleObjectMaps.get(position).keySet())) {
				//目的时为了标记某一个模块加载不出来
				mModuleBitmapMaps.get(position).put(key, null);
				// merge returns whether the module started; a started module later calls back with
				// its layer, which replaces the placeholder and decrements the counter.
				boolean isStartSuccess = mModuleManager.merge(key, mContext, position, mMergeWidth, mMergeHeight, mModuleObjectMaps.get(position).get(key), (bitmap1) -> {
					mModuleBitmapMaps.get(position).put(key, bitmap1);
					mBitmapCountMap.put(position, mBitmapCountMap.get(position) - 1);
					//全部加载返回后，合图
					if (mBitmapCountMap.get(position) == 0) {
						if (mModuleBitmapMaps.get(position).size() <= 0) {
							callback.onCaptured(bitmap1);
							return;
						}
						mergeModule(bitmap, mediaImage, position, releaseSource, callback);
					}
				});
				//启动模块失败抹去
				if (!isStartSuccess) {
					mModuleObjectMaps.get(position).remove(key);
					mBitmapCountMap.put(position, mBitmapCountMap.get(position) - 1);
					if (mBitmapCountMap.get(position) == 0) {
						mergeModule(bitmap, mediaImage, position, releaseSource, callback);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onCaptured(null);
		} catch (OutOfMemoryError memoryError) {
			memoryError.printStackTrace();
			callback.onCaptured(null);
		}
	}

	public final void mergeModule(Bitmap originalBitmap, MediaImage mediaImage, int position, boolean releaseSource, CaptureCallback callback) {
		// A mutable ARGB_8888 copy is drawn on, so the source bitmap itself is never modified.
		Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		if (mediaImage.getLayoutWidth() != 0 && mediaImage.getLayoutheight() != 0) {
			// Layers are rendered at layout size, so the canvas scales them to bitmap pixels: a
			// 540x720 layout on a 1080x1440 bitmap gives a scale of 2.0 by 2.0.
			canvas.scale((float) originalBitmap.getWidth() / mediaImage.getLayoutWidth(), (float) originalBitmap.getHeight() / mediaImage.getLayoutheight());
		}
		// Layers are drawn at the origin in insertion order of the LinkedHashMap, which follows
		// the order the draft tracks were read, and each one is recycled after drawing.
		for (Bitmap moduleBitmap : mModuleBitmapMaps.get(position).values()) {
			//模块可能加载失败，跳过空的bitmap
			if (moduleBitmap != null && !moduleBitmap.isRecycled()) {
				canvas.drawBitmap(moduleBitmap, 0, 0, null);
				moduleBitmap.recycle();
			}
		}
		// Per-position state is cleared so a later capture of the same position starts empty.
		mModuleObjectMaps.remove(position);
		mModuleBitmapMaps.remove(position);
		callback.onCaptured(bitmap);
		// The source is recycled only after the callback has received the copy, and only when this
		// manager produced it.
		if (originalBitmap != null && releaseSource) {
			originalBitmap.recycle();
		}
	}

	public interface CompleteListener {
		void onComplete(List<Image> mHandledList);
	}

	public interface CaptureCallback {
		void onCaptured(Bitmap bitmap);
	}

	/**
	 * Loads the draft project from its folder and blocks on the result; any exception is logged
	 * and gives null.
	 */
	public final Project1 getProject(String bizScene, String draftId) {
		File projectFolder = getDraftDir(mContext, bizScene, draftId);
		try {
			return ProjectBuilder1.loadProject(projectFolder).get();
		} catch (Exception e) {
			Log.d("ImageMergeMananger", "restorePhotoDraft read draft error", e);
			return null;
		}
	}

	/**
	 * Draft folders live at dataDir/taopai_draft/bizScene/draftId; null is returned when that
	 * folder does not exist.
	 */
	public static File getDraftDir(Context context, String bizScene, String draftId) {
		File dataDir = ContextCompat.getDataDir(context);
		File tpDraftDir = new File(dataDir, "taopai_draft");
		File bizSceneDir = new File(tpDraftDir, bizScene);
		File draftDir = new File(bizSceneDir, draftId);
		if (draftDir.exists()) {
			return draftDir;
		}
		return null;
	}
}
