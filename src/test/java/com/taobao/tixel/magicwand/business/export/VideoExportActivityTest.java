package com.taobao.tixel.magicwand.business.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The export page, opened the way Navigator.openVideoExport opens it: it exports the project and cannot be left meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class VideoExportActivityTest {
    @Test
    public void exportShowsItsProgressAndBackCannotLeaveIt() throws Exception {
        MarvelBox box = MarvelBox.factory.build(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoExportActivity.class)
                .putExtra("marvel_box_id", box.getId()).putExtra("path", "").putExtra("publish_type", 0).putExtra("from_type", -1);
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity export = driver.start(intent);
        driver.idle(500);
        assertTrue(ProgramDriver.texts(export).contains(export.getString(R.string.video_export_progress_title)));

        export.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        export.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        driver.idle(100);
        assertFalse("back is held while the export runs", export.isFinishing());
    }
}
