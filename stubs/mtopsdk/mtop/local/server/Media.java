// Stand-in for outside servers: the media host of the local API replacement. Writes small files
// (solid PNG images, WAV tones, material zips) into its own folder and hands out their URLs.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Files live in the folder named by the system property {@code mtop.local.dir}, else in
 * {@code java.io.tmpdir}/mtop-local. URLs are file: URLs, or http URLs of the loopback server
 * when one runs (see {@link LoopbackServer}).
 */
public final class Media {
    private static File dir;

    private Media() {
    }

    public static synchronized File dir() {
        if (dir == null) {
            String d = System.getProperty("mtop.local.dir");
            dir = d != null && !d.isEmpty() ? new File(d) : new File(System.getProperty("java.io.tmpdir", "."), "mtop-local");
            dir.mkdirs();
        }
        return dir;
    }

    /** The file behind a name handed out by this class, or null for a name outside the folder. */
    static File file(String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        return new File(dir(), name);
    }

    static String url(File f) {
        String base = LoopbackServer.baseUrl();
        if (base != null) {
            return base + "/files/" + f.getName();
        }
        return "file://" + f.getAbsolutePath();
    }

    /** A solid image of the given colour (0xRRGGBB), with a lighter band so images tell apart. */
    public static synchronized String image(String key, int rgb, int width, int height) {
        File f = file("img_" + key + "_" + width + "x" + height + ".png");
        if (!f.exists()) {
            write(f, png(rgb, width, height));
        }
        return url(f);
    }

    /** A tone of the given pitch as 8 kHz 8-bit mono WAV. */
    public static synchronized String tone(String key, int hz, int seconds) {
        File f = file("snd_" + key + ".wav");
        if (!f.exists()) {
            write(f, wav(hz, seconds));
        }
        return url(f);
    }

    /**
     * A material's resource zip: material.json describing it and its logo image. A word template's holds its project
     * instead: marvel.json, a draft's project (as the editor's engine reads one) with a text track showing its name.
     */
    public static synchronized String materialZip(JSONObject material, int rgb) {
        boolean wordTemplate = material.getIntValue("materialType") == MaterialApis.WORD_TEMPLATE_TYPE;
        File f = file((wordTemplate ? "word_" : "res_") + material.getIntValue("tid") + "_v" + material.getIntValue("version") + ".zip");
        if (!f.exists()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JSONObject desc = new JSONObject();
                desc.put("tid", material.get("tid"));
                desc.put("name", material.get("name"));
                desc.put("materialType", material.get("materialType"));
                desc.put("version", material.get("version"));
                desc.put("image", "logo.png");
                String project = "{\"props\":{\"track\":{\"track\":{\"type\":\"text\"}},\"clip\":{\"clip\":{\"type\":\"text\","
                        + "\"sourceStartTime\":0,\"sourceEndTime\":3000000,\"clipStartTime\":0,\"clipEndTime\":3000000},"
                        + "\"text\":{\"Content\":" + JSONObject.toJSONString(material.getString("name")) + "}}},"
                        + "\"tracks\":{\"track\":[\"clip\"]},\"layouts\":{},\"layoutClips\":{},\"resByPath\":{}}";
                zip.putNextEntry(new ZipEntry(wordTemplate ? "marvel.json" : "material.json"));
                zip.write((wordTemplate ? project : desc.toJSONString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("logo.png"));
                zip.write(png(rgb, 64, 64));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            write(f, bytes.toByteArray());
        }
        return url(f);
    }

    /** The media slots (shots) of a template: two or three. */
    static int templateSlots(long tid) {
        return 2 + (int) (tid % 2);
    }

    /**
     * A template's resource zip, as the template screens read it: meta.json (the template and its
     * media slots, splitting the template's length evenly), marvel.json (the project as a draft holds
     * it, which the editor's engine loads: one video clip per slot on its main track, which the slots
     * name as their targets), data.json (the same slots as the video placeholder layers of an AE
     * composition at 30 fps, which the lite effect editor reads) and the logo.
     */
    public static synchronized String templateZip(JSONObject material, int rgb, int seconds) {
        long tid = material.getLongValue("tid");
        int slots = templateSlots(tid);
        long slotMs = seconds * 1000L / slots;
        File f = file("template_" + tid + "_v" + material.getIntValue("version") + ".zip");
        if (!f.exists()) {
            JSONArray items = new JSONArray();
            JSONArray clips = new JSONArray();
            JSONObject props = new JSONObject();
            JSONArray layers = new JSONArray();
            for (int i = 0; i < slots; i++) {
                String clipId = "clip_" + (i + 1);
                JSONObject target = new JSONObject();
                target.put("targetType", "clip");
                target.put("target", clipId);
                JSONObject slot = new JSONObject();
                slot.put("desc", "Shot " + (i + 1));
                slot.put("duration", slotMs);
                slot.put("ratio", new String[] {"9:16"});
                slot.put("mute", false);
                JSONObject item = new JSONObject();
                item.put("type", "mediasPlaceHolder");
                item.put("id", i + 1);
                item.put("target", target);
                item.put("attachInfo", slot);
                items.add(item);
                JSONObject clip = new JSONObject();
                clip.put("type", "video");
                clip.put("sourceStartTime", 0L);
                clip.put("sourceEndTime", slotMs * 1000);
                clip.put("clipStartTime", i * slotMs * 1000);
                clip.put("clipEndTime", (i + 1) * slotMs * 1000);
                props.put(clipId, new JSONObject().fluentPut("clip", clip));
                clips.add(clipId);
                JSONObject layer = new JSONObject();
                layer.put("ind", i + 1);
                layer.put("ty", 7);
                layer.put("nm", "Shot " + (i + 1));
                layer.put("ip", i * slotMs * 30 / 1000);
                layer.put("op", (i + 1) * slotMs * 30 / 1000);
                layers.add(layer);
            }
            JSONObject composition = new JSONObject();
            composition.put("fr", 30);
            composition.put("ip", 0);
            composition.put("op", slots * slotMs * 30 / 1000);
            composition.put("w", 720);
            composition.put("h", 1280);
            composition.put("layers", layers);
            JSONObject placeHolders = new JSONObject();
            placeHolders.put("desc", "Pick " + slots + " clips");
            JSONObject selectors = new JSONObject();
            selectors.put("mediasPlaceHolders", placeHolders);
            JSONObject tag = new JSONObject();
            tag.put("items", items);
            tag.put("selectors", selectors);
            JSONObject meta = new JSONObject();
            meta.put("version", String.valueOf(material.get("version")));
            meta.put("type", "cut");
            meta.put("id", tid);
            meta.put("name", material.get("name"));
            meta.put("desc", material.get("name") + ", " + slots + " shots");
            meta.put("tag", tag);
            props.put("main", new JSONObject().fluentPut("track", new JSONObject().fluentPut("type", "video")));
            JSONObject marvel = new JSONObject();
            marvel.put("props", props);
            marvel.put("tracks", new JSONObject().fluentPut("main", clips));
            for (String part : new String[] {"layouts", "layoutClips", "resByPath"}) marvel.put(part, new JSONObject());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("meta.json"));
                zip.write(meta.toJSONString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("marvel.json"));
                zip.write(marvel.toJSONString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("data.json"));
                zip.write(composition.toJSONString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("logo.png"));
                zip.write(png(rgb, 64, 64));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            write(f, bytes.toByteArray());
        }
        return url(f);
    }

    static byte[] read(File f) throws IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(f)) {
            return read(in);
        }
    }

    private static byte[] read(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A JSON file of a zip that this class wrote (given by the zip's URL), e.g. a template's meta.json. */
    static JSONObject zipJson(String url, String name) {
        try (ZipFile zip = new ZipFile(file(url.substring(url.lastIndexOf('/') + 1)))) {
            return JSONObject.parseObject(new String(read(zip.getInputStream(zip.getEntry(name))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + url, e);
        }
    }

    /** Keeps an uploaded file's bytes under a new name; returns its URL. */
    public static synchronized String keep(String name, byte[] data) {
        File f = file(name);
        write(f, data);
        return url(f);
    }

    private static void write(File f, byte[] data) {
        File tmp = new File(f.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + f, e);
        }
        if (!tmp.renameTo(f)) {
            tmp.delete();
        }
    }

    static byte[] png(int rgb, int width, int height) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0;
            boolean band = y >= height * 2 / 5 && y < height * 3 / 5;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (band ? (r + 255) / 2 : r);
                raw[p++] = (byte) (band ? (g + 255) / 2 : g);
                raw[p++] = (byte) (band ? (b + 255) / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    static byte[] wav(int hz, int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        byte[] out = new byte[44 + n];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 4);
        putLe(out, 4, 36 + n);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, out, 8, 8);
        putLe(out, 16, 16);
        out[20] = 1;
        out[22] = 1;
        putLe(out, 24, rate);
        putLe(out, 28, rate);
        out[32] = 1;
        out[34] = 8;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, out, 36, 4);
        putLe(out, 40, n);
        for (int i = 0; i < n; i++) {
            out[44 + i] = (byte) (128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out;
    }

    private static void putLe(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
        b[off + 2] = (byte) (v >>> 16);
        b[off + 3] = (byte) (v >>> 24);
    }
}
