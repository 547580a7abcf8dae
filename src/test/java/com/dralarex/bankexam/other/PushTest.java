/*
 * Checks that 首页 binds the push device token to the logged-in user, but only once a token exists.
 * MyApp.umengToken is static and shared by every test, so it is cleared both before and after each
 * one. The test loads 首页 with no token and expects no device entry for the user. It then registers
 * with the push service and switches tabs away and back, so that 首页 loads again and sends the
 * binding.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.ui.MainActivity;

import standin.Store;

/** J54: the push token the push stand-in hands out is bound to the user from 首页. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Store.User user;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000054");
        MyApp.umengToken = "";
    }

    @After
    public void tearDown() {
        MyApp.umengToken = "";
    }

    @Test
    public void homeBindsTheDeviceTokenOnceThereIsOne() {
        // no token yet: 首页 sends no binding
        MainActivity main = Ui.main(R.id.ll_tab1);
        assertFalse(Ui.store().devices.containsKey(user.userId));

        // a login registers with the push service; the next 首页 load binds the token it got
        MyApp.initUmeng(true);
        Ui.tap(main.findViewById(R.id.ll_tab2));
        Ui.tap(main.findViewById(R.id.ll_tab1));
        // The token is read back from the push_agent preferences under deviceToken. The store must
        // hold this same value, paired with "1", for the user.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("deviceToken", null);
        AppRun.waitUntil(() -> Ui.store().devices.containsKey(user.userId), 50);
        assertArrayEquals(new String[]{token, "1"}, Ui.store().devices.get(user.userId));
    }
}
