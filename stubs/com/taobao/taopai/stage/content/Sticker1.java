// Stand-in for the sticker renderer's content helpers: tells the file kinds a sticker layer lists.
package com.taobao.taopai.stage.content;

public final class Sticker1 {

    private Sticker1() {
    }

    public static boolean isImagePath(String path) {
        String p = path == null ? "" : path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".webp");
    }

    public static boolean isSpriteSheetIndexPath(String path) {
        return path != null && path.toLowerCase().endsWith(".json");
    }
}
