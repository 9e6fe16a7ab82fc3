package com.taobao.login4android.membercenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The accounts page lists each account that signed in on this device; tapping another one switches to it, and the
 * page follows the sign-in's result: it closes and tells the app that the account changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginResultReceiverTest {
    @Test
    public void tappedAccountIsSignedInAndThePageCloses() throws Exception {
        // the sign-in's singletons may hold an earlier test's application
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Login.session = null;
        Field context = Login.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        ProgramDriver driver = new ProgramDriver(null, false);
        DataProviderFactory.getDataProvider().setContext(driver.app());
        driver.startToMainPage();
        String alice = "alice" + System.nanoTime(); // the server keeps its accounts' data from earlier runs
        driver.logIn(alice);
        String aliceId = Login.getUserId();
        driver.logIn("bob" + System.nanoTime());
        final AtomicInteger changed = new AtomicInteger();
        AccountListComponent.setOnAccountChangedListener(changed::incrementAndGet);
        try {
            Activity page = driver.start(new Intent(driver.app(), NewMultiAccountActivity.class));
            ListView list = ((MultiAccountActivity) page).mAccountList;
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(alice, list.getAdapter().getItem(1));
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            driver.idle(100);
            assertTrue(Login.checkSessionValid());
            assertEquals(aliceId, Login.getUserId());
            assertEquals(alice, Login.getNick());
            assertTrue(page.isFinishing());
            assertEquals(1, changed.get());
        } finally {
            AccountListComponent.setOnAccountChangedListener(null);
        }
    }
}
