/*
 * Robolectric tests of the sleep timer. Each test starts the app from App.SAMPLE and starts
 * playback. setTimer then types minutes into the timer dialog and confirms it. The tests check the
 * countdown shown in the Timer screen, cancelling it, and what happens when time runs out. They
 * also check that an empty entry sets nothing. The tests read and set MainActivity's static timer,
 * time and play fields, so one test can leave state for the next.
 */
package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = App.start(App.SAMPLE);
        // Cleared so that the assertNull in anEmptyEntryStartsNothing sees only activities started
        // after setup.
        shadowOf(main).clearNextStartedActivities();
        // Playback is started so the tests can check whether the music keeps playing or stops.
        main.findViewById(R.id.playStop).performClick();
        App.idle();
    }

    /** Sets the sleep timer from the main screen, as a user types the minutes. */
    void setTimer(String minutes) {
        main.findViewById(R.id.sleepTimer).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(minutes);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    @Test
    public void aSetTimerShowsInTimerAndCountsDown() {
        setTimer("2");
        assertTrue(MainActivity.timer);
        Timer timer = App.open(main, Timer.class);
        App.sleep(300);
        String first = ((TextView) timer.findViewById(R.id.timerC)).getText().toString();
        // Either value passes, since the 300 ms wait may or may not cross a one-second tick.
        assertTrue(first, first.equals("02:00") || first.equals("01:59"));
        App.sleep(2200);
        assertNotEquals(first, ((TextView) timer.findViewById(R.id.timerC)).getText().toString());
        // Two minutes is 120000 ms, and after about 2.5 s at least 2000 ms should have gone,
        // leaving at most 118000.
        assertTrue(MainActivity.time <= 118000);

        main.findViewById(R.id.sleepTimer).performClick();
        App.open(main, Timer.class);
        // The flag is cleared so a running timer does not carry into later tests through the
        // static field.
        MainActivity.timer = false;
    }

    @Test
    public void cancelClearsTheTimerAndTheMusicPlaysOn() {
        setTimer("1");
        Timer timer = App.open(main, Timer.class);
        timer.findViewById(R.id.timerCancel).performClick();
        App.idle();
        assertFalse(MainActivity.timer);
        assertEquals("Timer cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(timer.isFinishing());
        // This wait gives time for playback to stop if cancelling had not worked, so the checks
        // below prove it plays on.
        App.sleep(1500);
        assertTrue(MainActivity.play);
        assertTrue(App.service.mp.isPlaying());
    }

    @Test
    public void whenTheTimeIsUpTheMusicStopsAndTimerCloses() {
        setTimer("1");
        Timer timer = App.open(main, Timer.class);
        // Cutting the remaining time to 1000 ms makes the one-minute timer run out within the 2.5
        // s wait.
        MainActivity.time = 1000;
        App.sleep(2500);
        App.sleep(100);
        assertFalse(MainActivity.timer);
        assertFalse(MainActivity.play);
        assertFalse(App.service.mp.isPlaying());
        // The play button's label goes back to "Play" once playback is stopped.
        assertEquals("Play", ((TextView) main.findViewById(R.id.playStop)).getText().toString());
        assertTrue(timer.isFinishing());
    }

    @Test
    public void anEmptyEntryStartsNothing() {
        setTimer("");
        assertFalse(MainActivity.timer);
        assertEquals("No timer set", ShadowToast.getTextOfLatestToast());
        // With no minutes entered, no Timer screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
