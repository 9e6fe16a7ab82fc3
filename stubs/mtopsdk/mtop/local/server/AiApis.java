// Stand-in for outside servers: the algorithm APIs of the local API replacement (speech, media
// checks, smart covers, image tags, text suggestions, topics, cloud jobs). The replacement cannot
// analyse media: it answers from the request's text, ids and hashes, and runs each job for a short
// while before it reports done.
package mtopsdk.mtop.local.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mtopsdk.mtop.local.MtopLocalServer;

final class AiApis {
    /** How long a job runs before it reports done. */
    static final long JOB_MILLIS = 1500;

    private AiApis() {
    }

    static void register() {
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.ext.tts", (r, p) -> tts(p, false));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.ext.tts2", (r, p) -> tts(p, true));
        MtopLocalServer.register("mtop.taobao.cp.aiprocess.api.execuate", (r, p) -> checkNow(p));
        String[][] checkJobs = {{"mtop.taobao.cp.aiprocess.api.job.submit", "mtop.taobao.cp.aiprocess.api.job.query"},
                {"mtop.taobao.media.guang.publish.algorithm.submit", "mtop.taobao.media.guang.publish.algorithm.query"}};
        for (String[] pair : checkJobs) {
            MtopLocalServer.register(pair[0], (r, p) -> checkSubmit(p));
            MtopLocalServer.register(pair[1], (r, p) -> checkQuery(p));
        }
        MtopLocalServer.register("mtop.taobao.lagrange.cover.async", (r, p) -> coverSubmit(p));
        MtopLocalServer.register("mtop.taobao.lagrange.cover.get", (r, p) -> coverGet(p));
        MtopLocalServer.register("mtop.taobao.tmap.gateway.TmapService.imagePredictV2", (r, p) -> imageTags(p));
        MtopLocalServer.register("mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithm", (r, p) -> algoSubmit(p));
        MtopLocalServer.register("mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithmNew", (r, p) -> algoSubmit(p));
        MtopLocalServer.register("mtop.taobao.tmap.gateway.TmapService.getDataByRequestId", (r, p) -> algoData(p));
        MtopLocalServer.register("mtop.taobao.mutimedia.biz.gamepay.submit", (r, p) -> renderSubmit(p));
        MtopLocalServer.register("mtop.taobao.mutimedia.biz.gamepay.query", (r, p) -> renderQuery(p));
        MtopLocalServer.register("mtop.com.taobao.artc.record.select", (r, p) -> renderQuery(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.speech.identify.submit", (r, p) -> identifySubmit(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.speech.identify.query", (r, p) -> identifyQuery(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.cloudedit.m3u8tomp4.submit", (r, p) -> clipSubmit(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.cloudedit.m3u8tomp4.query", (r, p) -> clipQuery(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.cloudedit.qpconfig.videoedit", (r, p) -> saveEditConfig(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.cloudedit.qpconfig.videoedit.query", (r, p) -> editConfigs());
        MtopLocalServer.register("mtop.alibaba.tspeditor.itemGenVideo.showEntry", (r, p) -> genEntry());
        MtopLocalServer.register("mtop.alibaba.tspeditor.itemGenVideo.submitPlanRequest", (r, p) -> genSubmit(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.itemGenVideo.getTaskByTaskId", (r, p) -> genQuery(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.live.shoot.oss.credentials", (r, p) -> ossCredentials(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.app.item.title.recommend", (r, p) -> titles(p));
        MtopLocalServer.register("mtop.taobao.media.guang.publish.intelligent.text", (r, p) -> titles(p));
        MtopLocalServer.register("mtop.taobao.media.guang.publish.intelligent.productpic", (r, p) -> productPics(p));
        MtopLocalServer.register("mtop.taobao.media.guang.publish.comprehension", (r, p) -> comprehension(p));
        MtopLocalServer.register("mtop.taobao.media.guang.hashtag.search", (r, p) -> hashtagSearch(p));
        MtopLocalServer.register("mtop.taobao.wlpublish.plugin.tag.recommend", (r, p) -> tagsFor(Api.s(p, "content", "text")));
        MtopLocalServer.register("mtop.taobao.onion.tag.get", (r, p) -> tagsFor(Api.s(p, "itemId", "fileId")));
        MtopLocalServer.register("mtop.media.video.tag.get", (r, p) -> videoTags(p));
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.taopai.tag", (r, p) -> tagsFor(Api.s(p, "type", "bizScene")));
        MtopLocalServer.register("mtop.taobao.wlpublish.plugin.config.get", (r, p) -> pluginConfig(p));
        MtopLocalServer.register("mtop.media.video.subtitle.validate", (r, p) -> validateText(p));
    }

    // -- jobs kept on the server side

    private static JSONObject newJob(String kind, JSONObject input) {
        JSONObject job = new JSONObject();
        synchronized (Store.class) {
            job.put("jobId", Store.newId(kind));
            job.put("kind", kind);
            job.put("created", System.currentTimeMillis());
            job.put("input", input);
            Store.map("jobs", "all").put(job.getString("jobId"), job);
            Store.save();
        }
        return job;
    }

    private static JSONObject job(String id) throws MtopLocalServer.ApiError {
        synchronized (Store.class) {
            JSONObject job = id == null ? null : Store.map("jobs", "all").getJSONObject(id);
            if (job == null) throw Api.error("JOB_NOT_FOUND", "no job " + id);
            return job;
        }
    }

    private static boolean done(JSONObject job) {
        return System.currentTimeMillis() - job.getLongValue("created") >= JOB_MILLIS;
    }

    private static int seed(Object o) {
        return String.valueOf(o).hashCode() & 0x7fffffff;
    }

    // -- speech

    /** PCM 16-bit mono: one short tone per character, pitch from the character and voice. */
    static byte[] speech(String text, String voice, int rate) {
        int perChar = rate * 12 / 100;
        byte[] pcm = new byte[Math.max(1, text.length()) * perChar * 2];
        int base = 140 + seed(voice) % 80;
        for (int c = 0; c < text.length(); c++) {
            int hz = Character.isWhitespace(text.charAt(c)) ? 0 : base + text.charAt(c) % 60;
            for (int i = 0; i < perChar; i++) {
                double env = Math.sin(Math.PI * i / perChar);
                short s = (short) (hz == 0 ? 0 : 6000 * env * Math.sin(2 * Math.PI * hz * i / rate));
                int at = (c * perChar + i) * 2;
                pcm[at] = (byte) s;
                pcm[at + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    private static byte[] wavOf(byte[] pcm, int rate) {
        byte[] out = new byte[44 + pcm.length];
        byte[] head = "RIFF....WAVEfmt ".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, out, 0, 16);
        le(out, 4, 36 + pcm.length);
        le(out, 16, 16);
        out[20] = 1;
        out[22] = 1;
        le(out, 24, rate);
        le(out, 28, rate * 2);
        out[32] = 2;
        out[34] = 16;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, out, 36, 4);
        le(out, 40, pcm.length);
        System.arraycopy(pcm, 0, out, 44, pcm.length);
        return out;
    }

    private static void le(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >>> (8 * i));
    }

    /** v1: raw PCM at 24 kHz; v2: a WAV file and its duration in the payload. */
    private static JSONObject tts(JSONObject p, boolean v2) throws MtopLocalServer.ApiError {
        JSONObject params = Api.obj(p, "params");
        if (params == null) throw Api.error("PARAM_MISSING", "params is required");
        String text, voice;
        if (v2) {
            text = params.getString("text");
            voice = params.getString("speaker");
        } else {
            JSONObject req = params.getJSONObject("request");
            JSONObject audio = params.getJSONObject("audio");
            text = req == null ? null : req.getString("text");
            voice = audio == null ? null : audio.getString("voice_type");
        }
        if (text == null || text.trim().isEmpty()) throw Api.error("TEXT_EMPTY", "no text to speak");
        int rate = 24000;
        byte[] pcm = speech(text, voice, rate);
        JSONObject o = new JSONObject();
        o.put("data", android.util.Base64.encodeToString(v2 ? wavOf(pcm, rate) : pcm, android.util.Base64.NO_WRAP));
        double seconds = pcm.length / 2.0 / rate;
        JSONObject payload = new JSONObject();
        payload.put("duration", seconds);
        o.put("payload", payload.toJSONString());
        o.put("duration", seconds);
        return o;
    }

    // -- media checks

    private static JSONArray functions(JSONObject p) {
        JSONArray f = Api.arr(p, "functions");
        return f == null ? new JSONArray() : f;
    }

    /** A check's result: duplicates are files whose identity the user sent before under another id. */
    private static JSONObject checkResult(JSONObject function, String fileId) {
        JSONObject r = new JSONObject();
        String code = function.getString("code");
        r.put("code", code);
        r.put("state", 1);
        r.put("success", "true");
        JSONObject extra = function.getJSONObject("extraInput");
        String identity = extra == null ? null : extra.getString("fileIdentity");
        if (identity != null) {
            synchronized (Store.class) {
                JSONObject seen = Store.map("fileIdentities", Store.user());
                String first = seen.getString(identity);
                if (first == null) {
                    seen.put(identity, fileId == null ? "" : fileId);
                    Store.save();
                }
                boolean dup = first != null && !first.equals(fileId);
                r.put("value", JSON.toJSONString(java.util.Collections.singletonMap("duplicate", dup)));
            }
        } else {
            r.put("value", "{\"pass\":true}");
        }
        return r;
    }

    private static JSONObject checkNow(JSONObject p) {
        JSONArray results = new JSONArray();
        String fileId = Api.s(p, "fileId");
        for (Object f : functions(p)) results.add(checkResult((JSONObject) f, fileId));
        JSONObject o = new JSONObject();
        o.put("results", results);
        return o;
    }

    private static JSONObject checkSubmit(JSONObject p) {
        JSONObject job = newJob("check", p);
        JSONObject o = new JSONObject();
        o.put("jobId", job.get("jobId"));
        o.put("outerId", Api.s(p, "fileId"));
        return o;
    }

    private static JSONObject checkQuery(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "jobId"));
        JSONObject input = job.getJSONObject("input");
        JSONArray results = new JSONArray();
        for (Object f : functions(input)) {
            if (done(job)) {
                results.add(checkResult((JSONObject) f, input.getString("fileId")));
            } else {
                JSONObject r = new JSONObject();
                r.put("code", ((JSONObject) f).getString("code"));
                r.put("state", 0);
                results.add(r);
            }
        }
        JSONObject o = new JSONObject();
        o.put("jobId", job.get("jobId"));
        o.put("results", results);
        return o;
    }

    // -- covers, tags, cloud algorithms

    private static JSONObject coverSubmit(JSONObject p) {
        JSONObject job = newJob("cover", p);
        JSONObject o = new JSONObject();
        o.put("code", "0");
        o.put("data", job.get("jobId"));
        return o;
    }

    /** Covers in the number asked, coloured from the file id. */
    private static JSONObject coverGet(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "requestId"));
        JSONObject o = new JSONObject();
        if (!done(job)) {
            o.put("code", "-103006");
            o.put("message", "running");
            return o;
        }
        JSONObject in = job.getJSONObject("input");
        int num = Math.max(1, in.getIntValue("num"));
        String fileId = String.valueOf(in.get("fileId"));
        JSONArray covers = new JSONArray();
        for (int i = 0; i < num; i++) {
            JSONObject c = new JSONObject();
            c.put("url", Media.image("cover_" + seed(fileId) + "_" + i, Catalog.color(seed(fileId) + i), 180, 320));
            c.put("score", 1.0 - i * 0.1);
            c.put("time", i * 1000);
            covers.add(c);
        }
        o.put("code", "0");
        o.put("data", covers);
        return o;
    }

    /** One label per image: a template category picked by the image URL's hash. */
    private static JSONObject imageTags(JSONObject p) {
        JSONObject req = Api.obj(p, "tmapImageRequest");
        JSONArray urls = req == null ? null : req.getJSONArray("imageUrls");
        String title = null;
        if (req != null && req.getJSONObject("context") != null) {
            JSONObject algo = Api.obj(req.getJSONObject("context"), "algoParams");
            if (algo != null) title = algo.getString("title");
        }
        JSONArray results = new JSONArray();
        if (urls != null) {
            for (Object u : urls) {
                String cat = Catalog.CATEGORIES[seed(u) % Catalog.CATEGORIES.length];
                JSONObject mid = new JSONObject();
                mid.put("label_name", cat);
                mid.put("prob_path", cat + ":" + (60 + seed(u) % 40) / 100.0);
                mid.put("property_id", "tag:" + cat.toLowerCase(Locale.ROOT));
                mid.put("text", JSON.toJSONString(suggestions(title == null ? cat : title, 3)));
                JSONObject r = new JSONObject();
                r.put("midResult", mid);
                results.add(r);
            }
        }
        JSONObject o = new JSONObject();
        o.put("imageResult", results);
        return o;
    }

    private static JSONObject algoSubmit(JSONObject p) {
        JSONObject job = newJob("algo", p);
        JSONObject o = new JSONObject();
        o.put("requestId", job.get("jobId"));
        o.put("errCode", "0");
        return o;
    }

    /** Running until the job is done; then the result names the output made for the inputs. */
    private static JSONObject algoData(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "requestId"));
        JSONObject data = new JSONObject();
        JSONObject o = new JSONObject();
        o.put("requestId", job.get("jobId"));
        if (!done(job)) {
            o.put("errCode", "RUNNING");
            data.put("algoErrCode", "RUNNING");
        } else {
            o.put("errCode", "0");
            data.put("algoErrCode", "0");
            JSONObject result = new JSONObject();
            result.put("imageUrl", Media.image("algo_" + seed(job.get("input")), Catalog.color(seed(job.get("input"))), 180, 320));
            data.put("algoData", result.toJSONString());
        }
        o.put("data", data);
        return o;
    }

    private static JSONObject renderSubmit(JSONObject p) {
        JSONObject job = newJob("render", p);
        JSONObject o = new JSONObject();
        o.put("taskId", job.get("jobId"));
        o.put("playId", Api.s(p, "playId", "bizId"));
        return o;
    }

    private static JSONObject renderQuery(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "taskId", "recordId", "id"));
        JSONObject o = new JSONObject();
        o.put("taskId", job.get("jobId"));
        o.put("status", done(job) ? 1 : 0);
        if (done(job)) {
            String key = String.valueOf(seed(job.get("input")));
            o.put("videoResources", Media.tone("render_" + key, 330, 3));
            o.put("imageResources", Media.image("render_" + key, Catalog.color(seed(key)), 180, 320));
            o.put("url", o.get("videoResources"));
        }
        return o;
    }

    private static JSONObject clipSubmit(JSONObject p) throws MtopLocalServer.ApiError {
        Api.need(p, "m3u8_url");
        JSONObject o = new JSONObject();
        o.put("result", newJob("m3u8", p).getString("jobId"));
        return o;
    }

    private static final String[] SPOKEN = {"大家好欢迎来到直播间", "今天给大家带来一款好物", "这个颜色特别百搭",
            "喜欢的朋友可以点击下方链接", "我们来看一下细节", "质量非常不错", "感谢大家的支持"};

    private static JSONObject identifySubmit(JSONObject p) throws MtopLocalServer.ApiError {
        Api.need(p, "resourceId");
        JSONObject o = new JSONObject();
        o.put("taskId", newJob("speech", p).getString("jobId"));
        return o;
    }

    /**
     * status 202 while running; 200 done with the sentences heard in the resource: the replacement
     * cannot listen, so it picks them from its small set by the resource's hash, each word timed
     * in order (milliseconds from the start of the audio).
     */
    private static JSONObject identifyQuery(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "taskId"));
        JSONObject o = new JSONObject();
        if (!done(job)) {
            o.put("status", 202);
            return o;
        }
        int seed = seed(job.getJSONObject("input").getString("resourceId"));
        JSONArray sentences = new JSONArray();
        long at = 0;
        for (int k = 0; k < 2 + seed % 2; k++) {
            String text = SPOKEN[(seed + k * 3) % SPOKEN.length];
            JSONObject sentence = new JSONObject();
            JSONArray words = new JSONArray();
            sentence.put("beginTime", at);
            for (int c = 0; c < text.length(); c += 2) {
                JSONObject word = new JSONObject();
                word.put("text", text.substring(c, Math.min(text.length(), c + 2)));
                word.put("beginTime", at);
                at += 400;
                word.put("endTime", at);
                words.add(word);
            }
            sentence.put("endTime", at);
            sentence.put("text", text);
            sentence.put("words", words);
            sentences.add(sentence);
            at += 200;
        }
        o.put("status", 200);
        o.put("sentences", sentences);
        return o;
    }

    /** taskStatus 0 while running, 1 done with the clip's file (a tone of the asked length). */
    private static JSONObject clipQuery(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "task_id"));
        JSONObject o = new JSONObject();
        if (!done(job)) {
            o.put("taskStatus", 0);
            return o;
        }
        JSONObject in = job.getJSONObject("input");
        int seconds = (int) Math.max(1, Math.min(60, Api.l(in, 5000, "duration") / 1000));
        o.put("taskStatus", 1);
        o.put("mp4OssUrl", Media.tone("clip_" + seed(in), 300, seconds));
        return o;
    }

    private static JSONObject saveEditConfig(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject config = Api.obj(p, "config");
        if (config == null) throw Api.error("PARAM_MISSING", "config is required");
        String code = config.getString("bizcode");
        synchronized (Store.class) {
            Store.map("editConfigs", Store.user()).put(code == null ? "default" : code, config);
            Store.save();
        }
        JSONObject o = new JSONObject();
        o.put("success", true);
        return o;
    }

    private static JSONObject editConfigs() {
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            list.addAll(Store.map("editConfigs", Store.user()).values());
        }
        JSONObject o = new JSONObject();
        o.put("result", list);
        return o;
    }

    private static JSONObject genEntry() {
        JSONObject o = new JSONObject();
        o.put("showEntry", UserApis.isUser());
        o.put("result", UserApis.isUser());
        return o;
    }

    private static JSONObject genSubmit(JSONObject p) throws MtopLocalServer.ApiError {
        Api.need(p, "itemId");
        JSONObject o = new JSONObject();
        o.put("taskId", newJob("gen", p).getString("jobId"));
        o.put("result", o.get("taskId"));
        return o;
    }

    /** Projects made for the item: status 0 while running, 3 with a project file when done. */
    private static JSONObject genQuery(JSONObject p) throws MtopLocalServer.ApiError {
        JSONObject job = job(Api.s(p, "taskId"));
        String itemId = job.getJSONObject("input").getString("itemId");
        JSONArray result = new JSONArray();
        for (int i = 0; i < 2; i++) {
            JSONObject r = new JSONObject();
            r.put("id", job.getString("jobId") + "_" + i);
            r.put("projectId", job.getString("jobId") + "_" + i);
            r.put("status", done(job) ? 3 : 0);
            if (done(job)) {
                JSONObject project = new JSONObject();
                project.put("itemId", itemId);
                project.put("template", Catalog.material(MaterialApis.TEMPLATE_TYPE * 10000 + (i + 1)));
                r.put("projectUrl", Media.keep("project_" + job.getString("jobId") + "_" + i + ".json",
                        project.toJSONString().getBytes(StandardCharsets.UTF_8)));
            }
            result.add(r);
        }
        JSONObject o = new JSONObject();
        o.put("taskId", job.get("jobId"));
        o.put("result", result);
        return o;
    }

    /** Short-lived keys for the upload store, new on every call. */
    private static JSONObject ossCredentials(JSONObject p) {
        String base = LoopbackServer.baseUrl();
        String endpoint = System.getProperty("oss.endpoint");
        if (endpoint == null) endpoint = base != null ? base.replaceFirst("^https?://", "") : "oss.local";
        JSONObject cred = new JSONObject();
        cred.put("accessKeyId", "LOCAL" + Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT));
        cred.put("accessKeySecret", java.util.UUID.randomUUID().toString().replace("-", ""));
        cred.put("securityToken", Store.newId("tok"));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        cred.put("expiration", f.format(new java.util.Date(System.currentTimeMillis() + 3600_000L)));
        JSONObject o = new JSONObject();
        String biz = Api.s(p, "bizLine");
        o.put("bucket", (biz == null ? "qinpai" : biz) + "-media");
        o.put("endpoint", endpoint);
        o.put("credentials", cred);
        return o;
    }

    // -- text

    /** Titles made from a seed text and the topics. */
    static List<String> suggestions(String seedText, int count) {
        String base = seedText == null || seedText.trim().isEmpty() ? "My video" : seedText.trim();
        List<String> out = new ArrayList<>();
        int start = seed(base) % Catalog.TOPICS.length;
        for (int i = 0; i < count; i++) {
            out.add(base + " | " + Catalog.TOPICS[(start + i) % Catalog.TOPICS.length][0]);
        }
        return out;
    }

    private static JSONObject titles(JSONObject p) {
        String itemId = Api.s(p, "itemId");
        String seedText = Api.s(p, "title", "text");
        if (seedText == null && itemId != null) {
            int g = Catalog.goodsIndex(itemId);
            if (g >= 0) seedText = (String) Catalog.GOODS[g][0];
        }
        JSONObject o = new JSONObject();
        o.put("result", suggestions(seedText, Api.i(p, 6, "count", "text_num")));
        return o;
    }

    private static JSONObject productPics(JSONObject p) {
        String fileId = Api.s(p, "fileId");
        JSONArray pics = new JSONArray();
        for (int i = 0; i < 3; i++) {
            JSONObject pic = new JSONObject();
            pic.put("url", Media.image("pp_" + seed(fileId) + "_" + i, Catalog.color(seed(fileId) + i), 200, 200));
            pics.add(pic);
        }
        JSONObject o = new JSONObject();
        o.put("result", pics);
        return o;
    }

    private static JSONObject hashtag(int i) {
        JSONObject t = Catalog.topic(i);
        t.put("type", "hashtag");
        t.put("subType", "topic");
        return t;
    }

    /** Music, hashtags and titles for the request's pictures, title and goods. */
    private static JSONObject comprehension(JSONObject p) {
        JSONObject params = Api.obj(p, "params");
        if (params == null) params = new JSONObject();
        JSONArray keys = params.getJSONArray("recommendKeys");
        String basis = String.valueOf(params.get("images")) + params.getString("title") + params.get("selectItems");
        int shift = seed(basis);
        JSONObject o = new JSONObject();
        if (keys == null || keys.contains("music")) {
            JSONArray music = new JSONArray();
            for (int i = 0; i < 6; i++) {
                JSONObject m = new JSONObject();
                m.put("matInfo", MusicApis.music((shift + i) % Catalog.MUSIC.length));
                m.put("score", 1.0 - i * 0.1);
                music.add(m);
            }
            o.put("recommendMusics", music);
        }
        if (keys == null || keys.contains("hashtag")) {
            JSONArray tags = new JSONArray();
            for (int i = 0; i < 5; i++) tags.add(hashtag((shift + i) % Catalog.TOPICS.length));
            o.put("recommendHashtags", tags);
        }
        if (keys == null || keys.contains("title")) {
            o.put("recommendTitles", suggestions(params.getString("title"), 5));
        }
        return o;
    }

    private static JSONObject hashtagSearch(JSONObject p) {
        String text = Api.s(p, "searchText");
        String k = text == null ? "" : text.toLowerCase(Locale.ROOT).replace("#", "").trim();
        JSONArray result = new JSONArray();
        for (int i = 0; i < Catalog.TOPICS.length; i++) {
            if (((String) Catalog.TOPICS[i][0]).contains(k)) result.add(hashtag(i));
        }
        boolean exact = false;
        for (Object t : result) exact |= k.equals(((JSONObject) t).getString("name"));
        if (!k.isEmpty() && !exact) {
            JSONObject fresh = new JSONObject();
            fresh.put("id", "new:" + k);
            fresh.put("name", k);
            fresh.put("type", "hashtag");
            fresh.put("subType", "new");
            result.add(0, fresh);
        }
        JSONObject o = new JSONObject();
        o.put("result", result);
        return o;
    }

    /** Topics ranked by how many words they share with the text, then by heat. */
    private static JSONObject tagsFor(String text) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
        List<JSONObject> tags = new ArrayList<>();
        for (int i = 0; i < Catalog.TOPICS.length; i++) {
            JSONObject tag = Catalog.topic(i);
            int score = 0;
            for (String w : ((String) Catalog.TOPICS[i][0]).split(" ")) if (t.contains(w)) score++;
            tag.put("score", score);
            tags.add(tag);
        }
        java.util.Collections.sort(tags, (a, b) -> a.getIntValue("score") != b.getIntValue("score")
                ? Integer.compare(b.getIntValue("score"), a.getIntValue("score"))
                : Integer.compare(b.getIntValue("heat"), a.getIntValue("heat")));
        JSONObject o = new JSONObject();
        o.put("result", tags);
        o.put("model", tags);
        o.put("tags", tags);
        return o;
    }

    /**
     * The tag groups of a video tag type: a category (the shop album) has one group, its goods; any other
     * type has a group of topics, ranked by the request's text (its tag JSON), and a group of goods.
     */
    private static JSONObject videoTags(JSONObject p) {
        String type = Api.s(p, "type");
        String category = Api.s(p, "category");
        JSONArray goods = new JSONArray();
        for (int i = 0; i < Catalog.GOODS.length; i++) {
            goods.add(tag(Catalog.goods(i).getString("id"), (String) Catalog.GOODS[i][0]));
        }
        JSONArray groups = new JSONArray();
        if (category != null) {
            groups.add(tagGroup(type + "-" + category, category, goods));
        } else {
            JSONArray topics = new JSONArray();
            for (Object t : tagsFor(Api.s(p, "tagJson", "type")).getJSONArray("tags")) {
                topics.add(tag(((JSONObject) t).getString("id"), ((JSONObject) t).getString("name")));
            }
            groups.add(tagGroup(type + "-topic", "Topic", topics));
            groups.add(tagGroup(type + "-goods", "Goods", goods));
        }
        JSONObject o = new JSONObject();
        o.put("groups", groups);
        return o;
    }

    private static JSONObject tag(String id, String name) {
        JSONObject t = new JSONObject();
        t.put("id", id);
        t.put("name", name);
        return t;
    }

    private static JSONObject tagGroup(String id, String name, JSONArray tags) {
        JSONObject g = tag(id, name);
        g.put("tags", tags);
        return g;
    }

    private static JSONObject pluginConfig(JSONObject p) {
        JSONObject o = new JSONObject();
        o.put("maxTags", 5);
        o.put("tagTypes", new String[]{"topic", "goods", "place"});
        o.put("scene", Api.s(p, "scene", "bizScene"));
        return o;
    }

    /** Flags words of the text that the replacement's short block list holds. */
    private static JSONObject validateText(JSONObject p) {
        String text = Api.s(p, "content", "text");
        String[] blocked = {"spam", "fake", "scam"};
        JSONArray hits = new JSONArray();
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String b : blocked) if (t.contains(b)) hits.add(b);
        JSONObject o = new JSONObject();
        o.put("pass", hits.isEmpty());
        o.put("result", hits.isEmpty());
        o.put("hits", hits);
        // the taopai tag editor reads the verdict as "valid" and its message as "resultTip"
        o.put("valid", hits.isEmpty());
        if (!hits.isEmpty()) o.put("resultTip", "blocked: " + hits.getString(0));
        return o;
    }
}
