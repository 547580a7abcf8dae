/*
 * Checks that a second tap on the login screen's agreement tick within 500 ms of the last accepted
 * tap is dropped. AppRun.advance moves the clock between taps, and the tick's tag shows whether it
 * is ticked.
 */
package com.dralarex.bankexam.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.utils.FastClickUtils;

/** FastClickUtils' 500 ms window, through a DoubleClickListener of a screen (the agreement tick). */
@RunWith(RobolectricTestRunner.class)
public class FastClickTest {

    @Test
    public void secondTapWithinTheWindowIsDropped() {
        View tick = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().get().findViewById(R.id.img_select);
        AppRun.advance(600);
        FastClickUtils.isFastClick();  // leaves a tap time of an earlier test behind this test's clock
        // Another 600 ms puts the first real tap clear of the call just made, so the tap at 28
        // counts and sets the tag to true.
        AppRun.advance(600);
        tick.performClick();
        assertEquals(true, tick.getTag());
        tick.performClick();
        // This tap comes 400 ms after the accepted one, so it is dropped and the tag stays true.
        // Another 200 ms makes 600, and the tap at 35 flips the tag to false.
        AppRun.advance(400);
        tick.performClick();
        assertEquals(true, tick.getTag());
        AppRun.advance(200);
        tick.performClick();
        assertEquals(false, tick.getTag());
    }
}
