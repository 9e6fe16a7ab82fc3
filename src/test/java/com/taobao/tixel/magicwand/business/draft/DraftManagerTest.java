/*
 * Checks the draft box round trip through DraftManager's singleton. It saves a draft and finds its
 * data.json on disk. It then lists the drafts and finds this one with its id and 5000 ms length.
 * Last, it deletes the draft, checks that the folder is gone and that the list comes back empty.
 * Each asynchronous callback lands in an AtomicReference that ProgramDriver.idleWhile polls until
 * it is set.
 */
package com.taobao.tixel.magicwand.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.tixel.magicwand.ProgramDriver;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The draft box: a saved edit lands on disk, is listed, and goes away when deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DraftManagerTest {

    @Test
    public void savedDraftIsListedAndDeletedFromDisk() throws Exception {
        DraftManager drafts = DraftManager.getInstance();
        // Stays null until the save callback answers, which is what the wait below polls for.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // The 5000 set here is what the listed draft's mDuration must echo later.
        CoreDraftAction core = new CoreDraftAction(null).type(1).duration(5000).firstPath("/sdcard/DCIM/clip.mp4");
        drafts.saveDraft(saved::set, core);
        // Runs the looper, within idleWhile's bound, until the callback has set a value; true
        // means the save succeeded.
        ProgramDriver.idleWhile(3000, () -> saved.get() == null);
        assertTrue(saved.get());

        DraftBean bean = core.getDraftBean();
        // The root path and id are joined with no separator added, so the root path itself must
        // end with one.
        File folder = new File(drafts.getDraftRootPath() + bean.mId);
        assertTrue(new File(folder, "data.json").isFile());

        AtomicReference<List<DraftBean>> listed = new AtomicReference<>();
        drafts.queryDraftList(listed::set);
        ProgramDriver.idleWhile(3000, () -> listed.get() == null);
        // Exactly one draft: the sandbox's draft box holds only what this test saved.
        assertEquals(1, listed.get().size());
        assertEquals(bean.mId, listed.get().get(0).mId);
        assertEquals(5000, listed.get().get(0).mDuration);

        assertTrue(drafts.deleteDraft(bean.mId));
        assertFalse(folder.exists());
        AtomicReference<List<DraftBean>> after = new AtomicReference<>();
        drafts.queryDraftList(after::set);
        ProgramDriver.idleWhile(3000, () -> after.get() == null);
        // The list callback still answers after the delete, with an empty list rather than null.
        assertNotNull(after.get());
        assertTrue(after.get().isEmpty());
    }
}
