/*
 * Reads sticker and material packages from a directory on disk. loadSticker parses sticker.json
 * into a StickerRes1 and sorts its sub-resources by tier. It then fills in each sub-resource's
 * image files and parsed sprite-sheet indexes, all resolved against the package directory.
 * listImageFiles flattens those image files out of such a document. loadMaterial returns a
 * FilterObject from config.json, or else a MaiMaterial from project.json.
 */
package com.taobao.tixel.api.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;
import com.taobao.taopai.stage.content.Sticker1;
import com.taobao.tixel.io.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerLoader {
    /**
     * Gives ascending tier order, with a negative result placing a first; tiers 1 and 3 give -2.
     */
    private static int compareByTier(StickerSubRes1 a, StickerSubRes1 b) {
        return a.tier - b.tier;
    }

    /**
     * Returns null when the document is not a StickerRes1 or has no sub-resource array. Otherwise
     * it joins each sub-resource's imagePathList in array order and skips null or empty lists, so
     * the result can be empty but is not null.
     */
    @Nullable
    public static List<File> listImageFiles(@Nullable StickerDocument1 document) {
        if (!(document instanceof StickerRes1)) {
            return null;
        }

        StickerRes1 res = (StickerRes1) document;
        if (null == res.res) {
            return null;
        }

        final ArrayList<File> list = new ArrayList<>();
        for (StickerSubRes1 r : res.res) {
            if (null != r.imagePathList && r.imagePathList.length > 0) {
                for (File file : r.imagePathList) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Sorts in place, and Arrays.sort on objects is stable, so sub-resources with equal tiers keep
     * their order from the file.
     */
    private static void sortByTier(StickerSubRes1[] res) {
        Arrays.sort(res, (a, b) -> compareByTier(a, b));
    }


    /**
     * config.json takes priority over project.json when both exist, and the result is null when
     * neither file is present.
     */
    @Nullable
    public static Material loadMaterial(File file) throws IOException {
        File filterFile = new File(file, "config.json");
        Object document = null;
        if(filterFile.exists()) {
            document = JSON.parseObject(IoUtils.toByteArray(filterFile), FilterObject.class);
        } else {
            File maiFile = new File(file, MaiMaterial.JSON_FILE_NAME_MAI);
            if(maiFile.exists()) {
                document = JSON.parseObject(IoUtils.toByteArray(maiFile), MaiMaterial.class);
            }
        }

        // The parsed object is cast to Material, so this succeeds only if the parsed type is a
        // Material subtype.
        return (Material) document;
    }

    /**
     * Requires sticker.json in the directory, and paths in dataList and indexList are relative to
     * that directory. res.res, dataList and indexList are iterated without null checks, so each
     * must be present in the JSON.
     */
    @NonNull
    public static StickerDocument1 loadSticker(File file) throws IOException {
        StickerRes1 res = JSON.parseObject(
            IoUtils.toByteArray(
                new File(file, "sticker.json")
            ),
            StickerRes1.class
        );
        // Stores the package directory on the parsed document.
        res.dir = file;
        // Sorting happens before the per-entry loop, so the filled lists follow tier order, and
        // listImageFiles keeps that order.
        sortByTier(res.res);
        for (StickerSubRes1 subRes : res.res) {
            ArrayList<File> imagePathList = new ArrayList<>();
            // Only entries accepted by Sticker1.isImagePath become image files, and other data
            // entries are not kept here.
            for (String path : subRes.dataList) {
                if (Sticker1.isImagePath(path)) {
                    imagePathList.add(new File(file, path));
                }
            }
            // toArray(new File[0]) returns an array of exactly the matched size, which is empty
            // when nothing matched.
            subRes.imagePathList = imagePathList.toArray(new File[0]);
            ArrayList<File> spriteSheetPathList = new ArrayList<>();
            ArrayList<SpriteSheet1> spriteSheetList = new ArrayList<>();
            // Each matching index path is added as a File and parsed right away, so
            // spriteSheetList[i] always pairs with spriteSheetPathList[i].
            for (String path : subRes.indexList) {
                if (Sticker1.isSpriteSheetIndexPath(path)) {
                    File f = new File(file, path);
                    spriteSheetPathList.add(f);
                    spriteSheetList.add(JSON.parseObject(IoUtils.toByteArray(f), SpriteSheet1.class));
                }
            }
            subRes.spriteSheetList = spriteSheetList.toArray(new SpriteSheet1[0]);
            subRes.spriteSheetPathList = spriteSheetPathList.toArray(new File[0]);
        }
        return res;
    }
}
