/*
 * Runs the two network steps of speech identification in order. A submit request for a bean that
 * already holds an upload result yields a task id. A result query, with that id stored on the same
 * bean, yields the path of a local JSON file. Each answer is carried out of its callback through
 * an AtomicReference and waited for with await. The test then parses the file and checks for
 * status 200 and at least two sentences, each starting no earlier than the previous one ends and
 * each with words.
 */
package com.taobao.tixel.magicwand.common.network.speechresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.common.network.speechidentify.SpeechIdentifyBusiness;
import com.taobao.tixel.util.io.FileUtil;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Speech identification as the speech pick does it: the uploaded audio is submitted, then its
 * result is polled until the server has it, and the sentences are kept in the audio's json file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeechIdentifyTest {

    /** Lets the main looper's clock move with the wall clock, which the server's jobs run on. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 600 rounds of 50 ms real sleep plus 50 ms of looper time, about 30 seconds in all.
        // When nothing arrives it returns null, and the caller's check then fails.
        for (int i = 0; i < 600 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return ref.get();
    }

    @Test
    public void submittedAudioComesBackAsTimedSentences() throws Exception {
        IdentifyBean bean = new IdentifyBean().setAudioPath("/tmp/clip_1.aac").setDuration(4000);
        // Set before the submit request, so the bean carries an upload result to submit.
        bean.mUploadResult = "upload://audio/clip_1.aac";

        AtomicReference<String> taskId = new AtomicReference<>();
        new SpeechIdentifyBusiness(new SpeechIdentifyBusiness.SpeechIdentifyListener() {
            @Override
            public void onSubmitIdentifySuccess(IdentifyBean b, String response) {
                taskId.set(response);
            }

            @Override
            public void onSubmitIdentifyFail(IdentifyBean b, String errCode, String errMsg) {
                // Either failure callback fails the test with the server's code and message.
                throw new AssertionError(errCode + " " + errMsg);
            }
        }).request(bean);
        // A non-empty task id is required, since the query step below uses it.
        assertFalse(await(taskId).isEmpty());

        // The query uses the same bean, which now also carries the task id returned by the submit.
        bean.mSubmitResult = taskId.get();
        AtomicReference<String> resultPath = new AtomicReference<>();
        new SpeechResultQueryBusiness(new SpeechResultQueryBusiness.SpeechIdentifyResultListener() {
            @Override
            public void onIdentifySuccess(IdentifyBean b, String jsonResultPath) {
                resultPath.set(jsonResultPath);
            }

            @Override
            public void onIdentifyFail(IdentifyBean b, String code, String info) {
                throw new AssertionError(code + " " + info);
            }
        }).request(bean);
        assertNotNull(await(resultPath));

        // The listener hands over a file path, so the result is read from disk rather than from
        // the callback.
        JSONObject result = JSON.parseObject(FileUtil.readFromFile(resultPath.get()));
        assertEquals(200, result.getIntValue("status"));
        JSONArray sentences = result.getJSONArray("sentences");
        assertTrue(sentences.size() >= 2);
        // end holds the previous sentence's endTime, starting at 0, so sentences must come in time
        // order without overlap; for example, one ending at 1200 requires the next to begin at
        // 1200 or later.
        long end = 0;
        for (int i = 0; i < sentences.size(); i++) {
            JSONObject sentence = sentences.getJSONObject(i);
            assertTrue(sentence.getLongValue("beginTime") >= end);
            assertFalse(sentence.getJSONArray("words").isEmpty());
            end = sentence.getLongValue("endTime");
        }
    }
}
