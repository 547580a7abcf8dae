/*
 * Runs one login and logout cycle through UserUtils on the application context. It checks hasLogin
 * and the stored session key at each step, that the agreement flag set before login survives
 * logout, and that a login with null values does not count as logged in.
 */
package com.dralarex.bankexam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dralarex.bankexam.config.UserUtils;

/** UserUtils keeps the session a login stores and clears it on logout; the agreement stays. */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void sessionIsKeptUntilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(UserUtils.hasLogin(app));
        UserUtils.setAggreeXy(app);
        UserUtils.loginSuccess(app, "k1", "用户0001", "u1");
        assertTrue(UserUtils.hasLogin(app));
        assertEquals("k1", UserUtils.getSessionkey(app));
        UserUtils.loginOutSuccess(app);
        assertFalse(UserUtils.hasLogin(app));
        // After logout the key reads back as the empty string, not null.
        assertEquals("", UserUtils.getSessionkey(app));
        assertTrue(UserUtils.hasAggreeXy(app));
        UserUtils.loginSuccess(app, null, null, null);
        assertFalse(UserUtils.hasLogin(app));
    }
}
