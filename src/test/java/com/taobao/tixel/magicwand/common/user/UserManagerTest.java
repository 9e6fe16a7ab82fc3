package com.taobao.tixel.magicwand.common.user;

import static org.junit.Assert.assertEquals;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The role the app reads for the signed-in account is the one saved from the server's account info at its first
 * sign-in: a creator's for an account the server names by its name before it ever signed in, else a plain user's.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Test
    public void eachAccountReadsTheRoleTheServerGaveIt() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        String bob = "bob" + System.nanoTime(); // the server keeps its accounts' data from earlier runs
        System.setProperty("mtop.local.creators", bob);
        try {
            driver.logIn("alice" + System.nanoTime());
            ProgramDriver.idleWhile(300, () -> UserManager.getInstance().getRole() < 0);
            assertEquals("ugc", UserManager.getInstance().getRoleString());
            driver.logIn(bob);
            ProgramDriver.idleWhile(300, () -> UserManager.getInstance().getRole() < 0);
            assertEquals("daren", UserManager.getInstance().getRoleString());
        } finally {
            System.clearProperty("mtop.local.creators");
            Login.logout();
            driver.idle(100);
        }
    }
}
