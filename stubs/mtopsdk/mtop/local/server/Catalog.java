// Stand-in for outside servers: the small data of the local API replacement (materials of every
// type, their categories, music, videos, topics, goods) and the objects built from it.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Materials are computed for whatever material type is asked for: each type has the categories
 * of {@link #CATEGORIES}, each category {@link #PER_CATEGORY} materials named from {@link #WORDS}.
 * A material's id encodes its place: type * 10000 + category * 100 + number.
 */
public final class Catalog {
    static final String[] CATEGORIES = {"Hot", "New", "Daily", "Festival"};
    static final String[] WORDS = {"Sunny", "Ocean", "Neon", "Retro", "Forest", "Candy", "Paper", "Night",
            "Bloom", "Pixel", "Wave", "Frost", "Amber", "Jade", "Comet", "Maple"};
    static final int PER_CATEGORY = 6;

    /** Music: name, artist, seconds, category index. */
    static final Object[][] MUSIC = {
            {"Morning Walk", "Lina Park", 12, 0}, {"City Lights", "The Lanterns", 15, 0},
            {"Rain on Glass", "Ada Moss", 14, 1}, {"Slow River", "Ada Moss", 16, 1},
            {"Jump Start", "Kit & Co", 9, 2}, {"Sprint", "Kit & Co", 10, 2},
            {"Warm Tea", "Lina Park", 13, 3}, {"Old Radio", "The Lanterns", 15, 3},
            {"Night Drive", "Volt", 16, 0}, {"Sunday Market", "Ada Moss", 11, 3},
            {"Party Pop", "Volt", 8, 2}, {"Quiet Forest", "Lina Park", 16, 1},
    };
    static final String[] MUSIC_TYPES = {"Popular", "Calm", "Upbeat", "Cosy"};

    /** Videos: title, owner, seconds. */
    static final Object[][] VIDEOS = {
            {"Unboxing the spring set", "shop_anna", 15}, {"Three ways to tie a scarf", "style_bo", 22},
            {"Kitchen in 30 seconds", "home_chen", 30}, {"Before and after: desk", "home_chen", 12},
            {"Street snack tour", "food_dee", 27}, {"Fold a shirt fast", "style_bo", 9},
            {"New colours of the mug", "shop_anna", 14}, {"Trail run morning", "out_eli", 25},
    };

    /** Topics (hashtags): name, heat. */
    static final Object[][] TOPICS = {
            {"spring outfit", 9300}, {"home makeover", 7100}, {"street food", 6800}, {"daily vlog", 12000},
            {"unboxing", 8800}, {"travel notes", 5400}, {"desk setup", 3100}, {"pet life", 10400},
    };

    /** Goods: title, price. */
    static final Object[][] GOODS = {
            {"Linen shirt", "129.00"}, {"Ceramic mug", "39.90"}, {"Trail shoes", "459.00"}, {"Wool scarf", "89.00"},
            {"Desk lamp", "159.00"}, {"Tea sampler", "68.00"},
    };

    private Catalog() {
    }

    static int color(long seed) {
        long h = seed * 2654435761L;
        float hue = (h & 0xffff) / 65536f * 360f;
        return hsv(hue, 0.55f, 0.85f);
    }

    private static int hsv(float h, float s, float v) {
        float c = v * s, x = c * (1 - Math.abs((h / 60f) % 2 - 1)), m = v - c;
        float r, g, b;
        if (h < 60) { r = c; g = x; b = 0; } else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; } else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; } else { r = c; g = 0; b = x; }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }

    // -- materials

    static long categoryId(int type, int index) {
        return type * 100L + index + 1;
    }

    /** The category index of an id of this type, or -1. */
    static int categoryIndex(int type, long categoryId) {
        long i = categoryId - type * 100L - 1;
        return i >= 0 && i < CATEGORIES.length ? (int) i : -1;
    }

    static List<JSONObject> categories(int type) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            JSONObject c = new JSONObject();
            c.put("categoryId", categoryId(type, i));
            c.put("id", categoryId(type, i));
            c.put("name", CATEGORIES[i]);
            c.put("materialType", type);
            list.add(c);
        }
        return list;
    }

    static String materialName(int cat, int n) {
        return WORDS[(cat * PER_CATEGORY + n - 1) % WORDS.length] + " " + CATEGORIES[cat] + " " + n;
    }

    /** Every material of a type, or of one category of it when the category is this type's. */
    static List<JSONObject> materials(int type, long categoryId, String keyword) {
        int only = categoryIndex(type, categoryId);
        String kw = keyword == null ? null : keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (only >= 0 && c != only) continue;
            for (int n = 1; n <= PER_CATEGORY; n++) {
                if (kw != null && !kw.isEmpty()
                        && !materialName(c, n).toLowerCase(Locale.ROOT).contains(kw)) continue;
                list.add(material(type * 10000 + c * 100 + n));
            }
        }
        return list;
    }

    /**
     * Engine resources (algorithm models) that the app asks for by name: name, the material id the app's
     * settings give the same model under, title.
     */
    static final Object[][] RESOURCES = {{"algorithm_PixelAIHDRNet", 4002023L, "Picture enhance model"}};

    /** The material that holds the named engine resource, or null. */
    static JSONObject resource(String name) {
        for (Object[] r : RESOURCES) {
            if (r[0].equals(name)) return material((Long) r[1]);
        }
        return null;
    }

    /** The material of an id, or null when the id names none. */
    static JSONObject material(long tid) {
        for (Object[] r : RESOURCES) {
            if ((Long) r[1] == tid) {
                JSONObject m = new JSONObject();
                m.put("tid", tid);
                m.put("id", String.valueOf(tid));
                m.put("name", r[2]);
                m.put("materialType", (int) (tid / 10000));
                m.put("version", 1);
                m.put("resourceUrl", Media.materialZip(m, color(tid)));
                return m;
            }
        }
        int type = (int) (tid / 10000), cat = (int) (tid % 10000 / 100), n = (int) (tid % 100);
        if (tid <= 0 || cat >= CATEGORIES.length || n < 1 || n > PER_CATEGORY) return null;
        int rgb = color(tid);
        JSONObject m = new JSONObject();
        m.put("tid", tid);
        m.put("id", String.valueOf(tid));
        m.put("name", materialName(cat, n));
        m.put("materialType", type);
        m.put("categoryId", categoryId(type, cat));
        m.put("version", 1);
        m.put("logoUrl", Media.image("m" + tid, rgb, 120, 120));
        m.put("coverUrl", Media.image("m" + tid + "c", rgb, 180, 320));
        long time = 1700000000000L + tid * 60000L;
        m.put("modifiedTime", time);
        m.put("lastModified", time);
        JSONObject extend = new JSONObject();
        extend.put("width", 720);
        extend.put("height", 1280);
        extend.put("duration", 5 + n);
        extend.put("category", CATEGORIES[cat]);
        // a sound's length in milliseconds, which the editor's sound effects read
        JSONObject basicInfo = new JSONObject();
        basicInfo.put("audioDuration", (5 + n) * 1000);
        extend.put("basicInfo", basicInfo);
        if (type == MaterialApis.TEMPLATE_TYPE) {
            // what the template screens show and play: its shots (the slots of its resource), its length in
            // seconds, its sample video and its music
            JSONObject video = new JSONObject();
            video.put("segNums", Media.templateSlots(tid));
            video.put("minSeqNums", Media.templateSlots(tid));
            video.put("time", 5 + n);
            video.put("url", Media.tone("tplvideo" + tid, 330 + 20 * n, 5 + n));
            video.put("musicId", String.valueOf(9000 + tid % MUSIC.length));
            extend.put("videoConfig", video);
        }
        m.put("extend", extend.toJSONString());
        m.put("resourceUrl", type == MaterialApis.TEMPLATE_TYPE ? Media.templateZip(m, rgb, 5 + n) : Media.materialZip(m, rgb));
        return m;
    }

    // -- music

    static JSONObject music(int index) {
        if (index < 0 || index >= MUSIC.length) return null;
        Object[] row = MUSIC[index];
        String id = String.valueOf(9000 + index);
        int seconds = (Integer) row[2];
        String sound = Media.tone("music" + id, 220 + 40 * index, seconds);
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("audioId", "a" + id);
        m.put("name", row[0]);
        m.put("artists", row[1]);
        m.put("logoUrl", Media.image("music" + id, color(9000 + index), 120, 120));
        m.put("duration", seconds * 1000L);
        m.put("vendorType", 1);
        m.put("downloadUrl", sound);
        m.put("listenUrl", sound);
        m.put("refrainStartTime", 0L);
        m.put("refrainEndTime", Math.min(seconds, 15) * 1000L);
        m.put("type", (Integer) row[3] + 1);
        return m;
    }

    /** The music index of an id, or -1. */
    static int musicIndex(String id) {
        try {
            int i = Integer.parseInt(id.trim()) - 9000;
            return i >= 0 && i < MUSIC.length ? i : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // -- videos, topics, goods

    static JSONObject video(int index) {
        if (index < 0 || index >= VIDEOS.length) return null;
        Object[] row = VIDEOS[index];
        String id = String.valueOf(7000 + index);
        int seconds = (Integer) row[2];
        JSONObject v = new JSONObject();
        v.put("videoId", id);
        v.put("contentId", id);
        v.put("contentTitle", row[0]);
        v.put("contentDesc", row[0] + " by " + row[1]);
        v.put("videoOwner", row[1]);
        v.put("videoDuration", String.valueOf(seconds));
        v.put("cover9x16", Media.image("video" + id, color(7000 + index), 180, 320));
        v.put("coverUrl", v.get("cover9x16"));
        // The replacement cannot encode video: its media file is a tone of the video's length.
        v.put("videoUrl", Media.tone("video" + id, 300 + 30 * index, seconds));
        return v;
    }

    static int videoIndex(String id) {
        try {
            int i = Integer.parseInt(id.trim()) - 7000;
            return i >= 0 && i < VIDEOS.length ? i : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static JSONObject topic(int index) {
        JSONObject t = new JSONObject();
        t.put("id", String.valueOf(5000 + index));
        t.put("name", TOPICS[index][0]);
        t.put("title", TOPICS[index][0]);
        t.put("heat", TOPICS[index][1]);
        return t;
    }

    static JSONObject goods(int index) {
        JSONObject g = new JSONObject();
        String id = String.valueOf(600000 + index);
        g.put("itemId", id);
        g.put("id", id);
        g.put("title", GOODS[index][0]);
        g.put("price", GOODS[index][1]);
        g.put("pic", Media.image("item" + id, color(600000 + index), 200, 200));
        g.put("picUrl", g.get("pic"));
        g.put("itemTitle", GOODS[index][0]);
        g.put("itemPrice", GOODS[index][1]);
        g.put("itemPic", g.get("pic"));
        g.put("itemUrl", "item://" + id);
        return g;
    }

    static int goodsIndex(String id) {
        try {
            int i = Integer.parseInt(id.trim()) - 600000;
            return i >= 0 && i < GOODS.length ? i : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
