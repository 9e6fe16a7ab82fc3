package com.taobao.taopai.business.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.NewDraftExecutor;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.OnionLabel;
import com.taobao.taopai.business.image.edit.tag.TagEditFragment;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The newer multi-image editor opens from its page url (new_imageedit.html) with the picked
 * pictures and shows each on its page; the editor's merge command keeps each page as a draft and
 * merges it, and its tag tool puts a checked tag on the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageMultipleEditActivityRefactorTest {

    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    /** The editor opened by its page url with one picked picture, its page loaded. */
    private static ImageMultipleEditActivityRefactor openEditor(String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "tpimg";
        MediaImage picked = new MediaImage();
        picked.setPath(photo.getPath());
        ArrayList<MediaImage> images = new ArrayList<>();
        images.add(picked);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PageUrlConstants.IMAGE_EDIT_NEW_PAGE_URL));
        intent.putExtra("pissaro_taopai_param", params);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", images);
        return open(host, intent);
    }

    /** The editor started by a page-url intent as the system resolves it, its one page loaded. */
    static ImageMultipleEditActivityRefactor open(Activity host, Intent intent) throws Exception {
        intent.setPackage(host.getPackageName());
        ComponentName target = intent.resolveActivity(host.getPackageManager());
        assertEquals(ImageMultipleEditActivityRefactor.class.getName(), target.getClassName());
        intent.setComponent(target);

        ImageMultipleEditActivityRefactor editor = Robolectric.buildActivity(ImageMultipleEditActivityRefactor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.mMediaImageList.size());
        ProgramDriver.idleWhile(3000, () -> editor.mMediaImageList.get(0).getState() != ImageEditCompat.STATE_LOADED);
        assertEquals(ImageEditCompat.STATE_LOADED, editor.mMediaImageList.get(0).getState());
        return editor;
    }

    @Test
    public void showsThePicturesAndMergesThem() throws Exception {
        ImageMultipleEditActivityRefactor editor = openEditor("tpimg-refactor.jpg");

        editor.mModuleManager.mEditorSession.runCommand("plugin_image_merge", null);
        // the page is kept as a draft, then merged; the merged result goes on to the flow's next
        // page (finishSession closes the progress dialog)
        ProgramDriver.idleWhile(3000, () -> editor.mProgressDialog != null);
        assertNull(editor.mProgressDialog);
        String draftId = editor.mMediaImageList.get(0).getDraftId();
        assertNotNull(draftId);
        assertNotNull(NewDraftExecutor.getDraftDir(editor, "tpimg", draftId));
    }

    @Test
    public void theTagToolPutsACheckedTagOnThePicture() throws Exception {
        ImageMultipleEditActivityRefactor editor = openEditor("tpimg-tag.jpg");
        Map<String, Object> show = new HashMap<>();
        show.put("action", "showCustomModule");
        show.put("module_name", "Tag");
        editor.mModuleManager.mEditorSession.runCommand("plugin_image_editor_module", show);
        shadowOf(Looper.getMainLooper()).idle();

        EditText text = editor.findViewById(R.id.editText);
        assertNotNull(text);
        text.setText("summer");
        editor.findViewById(R.id.btn_complete).performClick();
        // the text is checked by the server (subtitle.validate) before the tag is placed
        LabelGroup labels = editor.mPageAdapter.getItem(0).getView().findViewById(R.id.labelGroup);
        ProgramDriver.idleWhile(3000, () -> labels.getChildCount() == 0);
        assertEquals(1, labels.getChildCount());
        assertEquals("summer", ((OnionLabel) labels.getChildAt(0)).getRealLabelText());
    }

    @Test
    public void thePickedItemsTitleFillsTheTagText() throws Exception {
        ImageMultipleEditActivityRefactor editor = openEditor("tpimg-goods.jpg");
        Map<String, Object> show = new HashMap<>();
        show.put("action", "showCustomModule");
        show.put("module_name", "Tag");
        editor.mModuleManager.mEditorSession.runCommand("plugin_image_editor_module", show);
        shadowOf(Looper.getMainLooper()).idle();

        // typing gets input suggestions from the server (tag.recommend), which puts the editor in
        // goods mode: the suggestions become a vertical list
        ((EditText) editor.findViewById(R.id.editText)).setText("shoes");
        RecyclerView suggestions = editor.findViewById(R.id.suggest_container);
        ProgramDriver.idleWhile(3000, () -> !(suggestions.getLayoutManager() instanceof LinearLayoutManager));
        assertTrue(suggestions.getLayoutManager() instanceof LinearLayoutManager);

        // shown again in goods mode, the editor listens for the item picker's broadcast and opens
        // the picker page (item_select.html, a web page this app has no screen for)
        TagEditFragment tagEditor = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof TagEditFragment) tagEditor = (TagEditFragment) f;
        }
        assertNotNull(tagEditor);
        editor.getSupportFragmentManager().beginTransaction().detach(tagEditor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        editor.getSupportFragmentManager().beginTransaction().attach(tagEditor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the picker hands back the chosen item as JSON
        Intent picked = new Intent(TagEditFragment.BROADCAST_ITEM_SELECT_ACTION_NAME);
        picked.putExtra("item_select_data", "{\"title\":\"Red running shoes\",\"itemId\":\"1001\",\"result\":\"success\"}");
        LocalBroadcastManager.getInstance(editor).sendBroadcast(picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red running shoes", ((EditText) tagEditor.getView().findViewById(R.id.editText)).getText().toString());
        // the title set asks for suggestions again: their reply is let in here, not in the next test
        ProgramDriver.idleWhile(100, () -> true);
    }
}
