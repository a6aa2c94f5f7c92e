/*
 * Drives the main screen's player buttons with MusicService bound, and checks the shown title and
 * labels, MainActivity.play and the service's MediaPlayer through ShadowMediaPlayer. App.play(ms)
 * moves playback on by that many milliseconds, and App.sleep gives the service's progress thread
 * real time to update the screen. The notification buttons are followed from their PendingIntent
 * to the started service, and then to the session callback, which is reached by reflection.
 * HostMediaSession's shadows replace the framework media session for these tests.
 */
package com.app.world.hender.mequilirium;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's player controls, with MusicService bound as the app binds it. The sample's
 * playing list, by title: 0 Autumn Walk (240 s), 1 Bright Lights (200 s), 2 Cold River (180 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostMediaSession.class, HostMediaSession.Controller.class})
public class PlayerTest {
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = App.start(App.SAMPLE);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        App.idle();
    }

    String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    ShadowMediaPlayer player() {
        // The shadow exposes the player's state, such as its volume, which the player itself does
        // not report.
        return shadowOf(App.service.mp);
    }

    void assertPlaying(String title) {
        assertEquals(title, shown(R.id.mainTitle));
        assertTrue(MainActivity.play);
        assertTrue(App.service.mp.isPlaying());
        // The play/stop button reads "Stop" while a song plays and "Play" while stopped.
        assertEquals("Stop", shown(R.id.playStop));
    }

    void assertStopped() {
        assertFalse(MainActivity.play);
        assertFalse(App.service.mp.isPlaying());
        assertEquals("Play", shown(R.id.playStop));
    }

    @Test
    public void playStopAndPlayAgainResumesWhereItStopped() {
        click(R.id.playStop);
        assertPlaying("Autumn Walk");
        assertEquals("Mira Holt", shown(R.id.mainArtist));
        App.play(5000);
        click(R.id.playStop);
        assertStopped();
        // Stopping after 5000 ms keeps that position in PROGRESS, and the next play seeks back to
        // it.
        assertEquals(5000, MainActivity.PROGRESS);
        click(R.id.playStop);
        assertPlaying("Autumn Walk");
        assertEquals(5000, App.service.getCurrentPos());
    }

    @Test
    public void nextAndPreviousGoInOrderAndStopOrWrapAtTheEnds() {
        // a song picked while stopped starts at 0, not where the stopped one was
        click(R.id.playStop);
        App.play(40000);
        click(R.id.playStop);
        // Next is pressed while stopped, 40 s into the song, and the song it picks starts near 0.
        click(R.id.next);
        click(R.id.playStop);
        assertPlaying("Bright Lights");
        assertTrue(App.service.getCurrentPos() < 1000);
        App.play(40000);
        click(R.id.playStop);
        click(R.id.previous);
        click(R.id.playStop);
        assertPlaying("Autumn Walk");
        assertTrue(App.service.getCurrentPos() < 1000);

        click(R.id.next);
        assertPlaying("Bright Lights");
        // pt counts from 1, so Bright Lights, at index 1, shows 2.
        assertEquals(2, MainActivity.pt.getProgress());
        click(R.id.next);
        assertPlaying("Cold River");
        click(R.id.next);
        // With repeat off, next from the last song stops instead of wrapping.
        assertStopped();

        // One click sets "all", so next and previous wrap at both ends of the list.
        click(R.id.repeat);
        assertEquals("Repeat: all", shown(R.id.repeat));
        click(R.id.playStop);
        assertPlaying("Cold River");
        click(R.id.next);
        assertPlaying("Autumn Walk");
        click(R.id.previous);
        assertPlaying("Cold River");

        click(R.id.repeat);
        // Each click moves one step through the cycle off, all, one; two more clicks from "all"
        // give off.
        click(R.id.repeat);
        assertEquals("Repeat: off", shown(R.id.repeat));
        click(R.id.previous);
        click(R.id.previous);
        assertPlaying("Autumn Walk");
        // With repeat off, previous from the first song stops.
        click(R.id.previous);
        assertStopped();
    }

    @Test
    public void repeatOnePlaysTheSameSongAgainFromItsStart() {
        click(R.id.repeat);
        click(R.id.repeat);
        assertEquals("Repeat: one", shown(R.id.repeat));
        click(R.id.playStop);
        // The whole 240 s of Autumn Walk plays out, and repeat one starts the same song again from
        // under a second.
        App.play(240000);
        assertPlaying("Autumn Walk");
        assertTrue(App.service.getCurrentPos() < 1000);
    }

    @Test
    public void randomWithoutRepeatsPlaysEachSongOnceThenStops() {
        click(R.id.random);
        // Two clicks from the start give the no-repeats mode.
        click(R.id.random);
        assertEquals("Random: no repeats", shown(R.id.random));
        click(R.id.playStop);
        ArrayList<String> played = new ArrayList<>();
        // The loop is capped at six songs, so it ends even if play never stops. Each pass plays
        // 240 s, the longest song, so every song reaches its end. Three distinct titles and then a
        // stop is what's expected.
        for (int i = 0; i < 6 && MainActivity.play; i++) {
            played.add(shown(R.id.mainTitle));
            App.play(240000);
        }
        assertStopped();
        assertEquals(3, played.size());
        assertEquals(3, new HashSet<>(played).size());
    }

    @Test
    public void invertedOrderPlaysThePreviousSongOnCompletion() {
        // Next while stopped moves to the next song without starting it.
        click(R.id.next);
        click(R.id.next);
        assertEquals("Cold River", shown(R.id.mainTitle));
        assertFalse(App.service.mp.isPlaying());
        click(R.id.order);
        assertEquals("Order: inverted", shown(R.id.order));
        click(R.id.playStop);
        assertPlaying("Cold River");
        // 180 s is Cold River's full length. In inverted order the song that follows is the
        // previous one.
        App.play(180000);
        assertPlaying("Bright Lights");
    }

    @Test
    public void aSongWhoseFileWasDeletedIsSkippedAndOneThatCantBeReadStops() {
        // paths.get(0) is Bright Lights' file. Once it is deleted, next from Autumn Walk skips to
        // Cold River.
        assertTrue(new File(App.paths.get(0)).delete());
        click(R.id.playStop);
        click(R.id.next);
        assertPlaying("Cold River");

        click(R.id.playStop);
        // paths.get(1) is Cold River's file. Setting its data source now throws, so the play that
        // follows ends stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(App.paths.get(1)), new IOException("unreadable"));
        click(R.id.playStop);
        assertStopped();

        // with repeat on and no file left, it stops instead of looking for ever
        for (String path : App.paths)
            new File(path).delete();
        // Every file is gone and repeat all is on, so play must give up and stop instead of
        // looking for a playable song for ever.
        click(R.id.repeat);
        click(R.id.playStop);
        assertStopped();
    }

    @Test
    public void dragingTheSongBarSeeksAndTheBarFollowsThePlayer() throws Exception {
        click(R.id.playStop);
        SeekBar bar = (SeekBar) main.findViewById(R.id.songTime);
        // Passing fromUser true makes the listener treat the change as a drag and seek to 60000
        // ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        App.idle();
        assertEquals(60000, App.service.getCurrentPos());
        // After 1500 ms the progress thread has set the bar's maximum to Autumn Walk's 240000 ms,
        // and the bar's progress and PROGRESS to the position, still 60000.
        App.sleep(1500);
        assertEquals(240000, bar.getMax());
        assertEquals(60000, bar.getProgress());
        assertEquals(60000, MainActivity.PROGRESS);
    }

    /** Taps a notification button: MediaButtonReceiver starts the service, the session handles it. */
    void press(Notification.Action action) throws Exception {
        // Clearing first makes the next started service the one the button sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        action.actionIntent.send();
        App.idle();
        Intent button = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Intent.ACTION_MEDIA_BUTTON, button.getAction());
        // The test carries out both steps by hand: first the service's start command with the
        // button intent, then the session callback with the same event.
        App.service.onStartCommand(button, 0, 1);
        sessionCallback().onMediaButtonEvent(button);
        App.idle();
    }

    /** The callback the framework session calls, as MediaSessionCompat installed it. */
    MediaSession.Callback sessionCallback() throws Exception {
        // The chain mImpl, then mSessionObj, then mCallback twice leads from the compat session to
        // the callback that the framework session calls.
        Object session = field(field(App.service.mediaSessionCompat, "mImpl"), "mSessionObj");
        return (MediaSession.Callback) field(field(session, "mCallback"), "mCallback");
    }

    static Object field(Object owner, String name) throws Exception {
        // The search walks up the superclasses, because a field can be declared in one of them.
        // The first field with a matching name is returned, and NoSuchFieldException is thrown if
        // there is none.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(owner);
                }
        throw new NoSuchFieldException(name);
    }

    Notification notification() {
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is looked up by id 1.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void theNotificationButtonsReachThePlayer() throws Exception {
        click(R.id.playStop);
        Notification shown = notification();
        assertEquals("Autumn Walk", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // As the presses below show, action 0 goes to the previous song, action 1 plays or stops
        // and action 2 goes to the next song. Action 1's title reads "stop" while playing and
        // "play" while stopped.
        assertEquals("stop", shown.actions[1].title.toString());
        press(shown.actions[2]);
        assertPlaying("Bright Lights");
        press(notification().actions[0]);
        assertPlaying("Autumn Walk");
        press(notification().actions[1]);
        assertStopped();
        assertEquals("play", notification().actions[1].title.toString());
        press(notification().actions[1]);
        assertPlaying("Autumn Walk");
    }

    @Test
    public void audioFocusLossStopsAndADuckLowersTheVolumeUntilFocusReturns() {
        click(R.id.playStop);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // This is the listener from the last audio focus request the app made.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck lowers the left volume to 0.3, and gaining focus puts it back to 1.0.
        assertEquals(0.3f, player().getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player().getLeftVolume(), 0.001);
        // a call stops the song, and it goes on where it stopped once the call ends
        App.play(5000);
        // The sleep lets the progress thread record the 5000 ms position before the loss.
        App.sleep(1500);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        App.idle();
        assertStopped();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        App.idle();
        assertPlaying("Autumn Walk");
        // A transient loss stops the song; gaining focus again resumes it at the same 5000 ms.
        assertEquals(5000, App.service.getCurrentPos());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        App.idle();
        assertStopped();
        // focus lost while stopped is asked for again at the next play
        click(R.id.playStop);
        // The song plays and is stopped, and focus is then lost while stopped. The next play must
        // make a new focus request, a different object from the one held in asked.
        click(R.id.playStop);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Object asked = shadowOf(audio).getLastAudioFocusRequest();
        click(R.id.playStop);
        assertNotSame(asked, shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void theProgressThreadEndsBeforeTheServiceReleasesThePlayer() {
        click(R.id.playStop);
        App.sleep(100);
        assertTrue(MusicService.interfaceCharger.isAlive());
        App.service.onDestroy();
        // onDestroy has returned, and the progress thread is already dead.
        assertFalse(MusicService.interfaceCharger.isAlive());
    }
}
