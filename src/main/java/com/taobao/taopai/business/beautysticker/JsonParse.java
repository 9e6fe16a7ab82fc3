/*
 * Turns an unzipped sticker package directory into a sticker document and prefetches its image
 * files, emitting the directory once that work finishes. parseStickerAsync runs tryParseUzipRes,
 * then handleStickerRes, then returns the original File. Parse errors are caught and replaced by a
 * StickerEmptyDocument, for which no prefetch runs, so a bad package still yields its directory;
 * errors from the prefetch jobs themselves still reach the caller.
 */
package com.taobao.taopai.business.beautysticker;

import androidx.annotation.NonNull;

import com.taobao.phenix.g.b;
import com.taobao.taopai.reactive.android.PhenixJob;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerLoader;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {
    private final static String TAG = "JsonParse";

    /**
     * If fetching the phenix instance throws, or no image list is found, a completed job is
     * returned and no images are prefetched. Otherwise the prefetch jobs of all image files are
     * merged into one.
     */
    private static Completable fetchImageList(StickerDocument1 sd) {
        b phenix;
        List<File> fileList;
        try {
            phenix = b.ajz();
        } catch (Throwable e) {
            return Completable.complete();
        }

        // The image list comes from the parsed document, not from scanning the directory.
        fileList = StickerLoader.listImageFiles(sd);

        if (null != fileList) {
            List simpleJobList = new ArrayList<>();
            for (File file : fileList) {
                simpleJobList.add(PhenixJob.prefetch(phenix, file));
            }
            return Completable.merge(simpleJobList);
        } else {
            return Completable.complete();
        }
    }

    private static Completable handleStickerRes(StickerDocument1 document1) {
        // An empty document, which tryParseUzipRes returns on parse failure, completes at once
        // without prefetching.
        return (document1 instanceof StickerEmptyDocument) ? Completable.complete() : fetchImageList(document1);
    }

    /**
     * The File is emitted only after every prefetch job has completed; toSingleDefault turns that
     * completion back into a value.
     */
    public static Single<File> parseStickerAsync(@NonNull final File unzipedRes, boolean multi) {
        return Single.fromCallable(() -> JsonParse.tryParseUzipRes(unzipedRes, multi))
                .flatMapCompletable((document) -> JsonParse.handleStickerRes(document))
                .toSingleDefault(unzipedRes);
    }

    /**
     * With multiScreen the HD subdirectory is tried first, and the package root is used only if
     * that load returns null; an IOException from the HD attempt propagates instead of falling
     * back.
     */
    public static StickerDocument1 parseUzipedRes(@NonNull File unzipedRes, boolean multiScreen) throws IOException {
        StickerDocument1 result = null;
        if (multiScreen) {
            result = StickerLoader.loadSticker(new File(unzipedRes, "HD"));
        }
        return (result == null) ? StickerLoader.loadSticker(unzipedRes) : result;
    }

    private static StickerDocument1 tryParseUzipRes(@NonNull File unzipedRes, boolean multiScreen) {
        // Starts as an empty document so any exception below still yields a non-null result.
        StickerDocument1 result = new StickerEmptyDocument();
        try {
            result = parseUzipedRes(unzipedRes, multiScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
