package com.taobao.tixel.pibusiness.quick.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;
import com.taobao.tixel.pibusiness.publish.imagecrop.ImageCropActivity;
import com.taobao.tixel.pibusiness.quick.edit.plugin.image.ImageEditorPlugin;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The quick editor, opened on two picked pictures as the album opens it, pages through them and hands both to the crop screen on next. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QuickEditorActivityTest {
    @Test
    public void picturesGoToTheCropScreenOnNext() throws Exception {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BaseLocalMediaBean> picked = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File photo = new File(album.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalImageBean bean = new LocalImageBean();
            bean.mediaPath = photo.getPath();
            bean.width = 300;
            bean.height = 200;
            picked.add(bean);
        }
        Navigator.INSTANCE.openQuickEditor(album, picked, null);
        Intent opened = shadowOf(album).getNextStartedActivity();
        QuickEditorActivity editor = Robolectric.buildActivity(QuickEditorActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramDriver.texts(editor).toString(), ProgramDriver.texts(editor).contains("1/2"));

        QuickEditPresenter presenter = (QuickEditPresenter) editor.getPresenter();
        assertTrue(presenter.getMEditorPlugin() instanceof ImageEditorPlugin);
        presenter.getMEditorPlugin().onNextClick();

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(16, crop.requestCode);
        List<PublishImageBean> images = crop.intent.getParcelableArrayListExtra("image_list");
        assertEquals(2, images.size());
        assertEquals(((LocalImageBean) picked.get(1)).mediaPath, images.get(1).getPath());
        assertEquals(300, images.get(1).getWidth());
    }
}
