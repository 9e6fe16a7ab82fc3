/*
 * Signs in, then fetches two template details straight from the in-process server and adds them as
 * favourites. It opens the main page on its mine tab, taps Favorites and waits until both titles
 * show in the mine part of the page. The finally block removes the added favourites and logs out,
 * whatever the outcome.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.common.network.TemplateFavoriteModelManager;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.local.MtopLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mine -> Favorites, after sign-in: the templates the user collected, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MainMeFavoriteViewTest {
    private static boolean mineShows(Activity page, String text) {
        List<String> texts = ProgramDriver.texts(page);
        // Only texts after the last "Favorites" label count, so titles shown elsewhere on the page
        // are ignored; with no such label, lastIndexOf gives -1 and subList throws.
        return texts.subList(texts.lastIndexOf("Favorites"), texts.size()).contains(text);
    }

    @Test
    public void listsTheCollectedTemplates() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        driver.logIn();
        List<MaterialDetail> collected = new ArrayList<>();
        try {
            for (String tid : new String[] {"70001", "70002"}) {
                MtopRequest detail = new MtopRequest();
                detail.setApiName("mtop.alibaba.tspeditor.material.detail");
                detail.setVersion("1.0");
                detail.setData("{\"tid\":" + tid + "}");
                // The request carries tid as a JSON number; the data's model object is turned into
                // a MaterialDetail.
                MaterialDetail template = JSON.parseObject(MtopLocalServer.answerInProcess(detail))
                        .getJSONObject("data").getJSONObject("model").toJavaObject(MaterialDetail.class);
                TemplateFavoriteModelManager.getFavoriteDataCenter().addFavorite(tid, template);
                collected.add(template);
            }
            ProgramDriver.idleWhile(100, () -> true); // the server takes them
            Thread.sleep(600); // the app takes no second start within half a second
            Activity mine = driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "mine"));
            ViewFinder.clickText(mine, "Favorites");
            // Mine's part of the page: what follows its tab titles
            ProgramDriver.idleWhile(600, () -> !mineShows(mine, "Sunny Hot 1"));
            assertTrue(ProgramDriver.texts(mine).toString(), mineShows(mine, "Sunny Hot 1") && mineShows(mine, "Ocean Hot 2"));
        } finally {
            // collected holds only templates already added, so a failure partway removes just
            // those.
            for (MaterialDetail template : collected) {
                TemplateFavoriteModelManager.getFavoriteDataCenter().removeFavorite(String.valueOf(template.getTid()), template);
            }
            Login.logout();
            driver.idle(100);
        }
    }
}
