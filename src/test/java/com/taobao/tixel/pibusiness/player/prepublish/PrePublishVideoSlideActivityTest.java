package com.taobao.tixel.pibusiness.player.prepublish;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pibusiness.storage.PublishStorage;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The pre-publish player slides through the videos that a page stored under a key (as the TNode kit's storage
 * calls do) and starts at the asked position, showing each video's text and goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrePublishVideoSlideActivityTest {
    @Test
    public void slidesShowTheStoredVideosFromTheAskedPosition() {
        PrePublishVideoSlideActivity activity = open("prepublish_videos", "1", "["
                + "{\"video_data\":{\"videoUrl\":\"https://cdn.example/v1.mp4\"},\"cover_data\":{\"coverUrl\":\"https://cdn.example/c1.jpg\"},"
                + "\"textInfo\":{\"rawText\":\"First spring look\",\"title\":\"Spring\"}},"
                + "{\"video_data\":{\"videoUrl\":\"https://cdn.example/v2.mp4\"},\"cover_data\":{\"coverUrl\":\"https://cdn.example/c2.jpg\"},"
                + "\"goods\":[{\"title\":\"Linen shirt\",\"picUrl\":\"https://cdn.example/g.jpg\",\"price\":\"129\"}],"
                + "\"textInfo\":{\"rawText\":\"Summer shirt try-on\",\"title\":\"Summer\"}}]");

        assertFalse(activity.isFinishing());
        List<String> texts = ProgramDriver.texts(activity);
        assertTrue(texts.toString(), texts.contains("Summer shirt try-on"));
        assertTrue(texts.toString(), texts.contains("Linen shirt"));
        assertTrue(texts.toString(), texts.contains("129"));
    }

    @Test
    public void aVideoWithAnEmptyGoodsListStillOpens() {
        PrePublishVideoSlideActivity activity = open("prepublish_videos_no_goods", "0", "["
                + "{\"video_data\":{\"videoUrl\":\"https://cdn.example/v3.mp4\"},\"cover_data\":{\"coverUrl\":\"https://cdn.example/c3.jpg\"},"
                + "\"goods\":[],\"textInfo\":{\"rawText\":\"Autumn coat\",\"title\":\"Autumn\"}}]");

        assertFalse(activity.isFinishing());
        List<String> texts = ProgramDriver.texts(activity);
        assertTrue(texts.toString(), texts.contains("Autumn coat"));
    }

    /** The slides of the videos stored under key, opened at position, for a user who has seen the slide guide. */
    private static PrePublishVideoSlideActivity open(String key, String position, String videos) {
        // the pi scene starts as each of its pages starts it
        AppHolder.INSTANCE.init(RuntimeEnvironment.getApplication());
        SceneInitializer.INSTANCE.initOnce();
        PublishStorage.INSTANCE.getDefaultPreferences().putString(key, videos);
        // the guide's hint animates until tapped
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "key_has_show_prepublish_slide_new_guide", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrePublishVideoSlideActivity.class)
                .putExtra("videos_info_key", key).putExtra("position", position);
        PrePublishVideoSlideActivity activity = Robolectric.buildActivity(PrePublishVideoSlideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
