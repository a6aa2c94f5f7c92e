/*
 * Gives tests one entry point, start, which resets the statics that MainActivity and List keep
 * between runs. It fills a media store and decoder from a song file, binds the real MusicService
 * and returns the launched MainActivity once its songs are loaded. Because that state is static,
 * reset must run before each launch, or an earlier test's flags and position carry over. Loading
 * finishes through a post to the main looper, which the test thread must idle itself; open, idle,
 * play and sleep drive that looper by hand.
 */
package com.app.world.hender.mequilirium;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would under Robolectric: a media store holding the songs of a
 * tab-separated file (path, title, artist, album, genre, duration in ms; the files are made where
 * missing), a decoder for them, MusicService bound as the app binds it, then the launcher.
 */
public class App {
    /**
     * The instance that MainActivity binds to, so tests can inspect it directly.
     */
    public static MusicService service;
    /**
     * Absolute paths in file order, with blank and "#" lines skipped.
     */
    public static ArrayList<String> paths = new ArrayList<>();

    /** Three songs of two artists, in two folders. */
    public static final File SAMPLE = new File("src/test/resources/songs.tsv");

    public static MainActivity start(File songs) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the "media" authority, so MainActivity's media store queries reach this
        // provider.
        MediaStoreProvider store = Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        paths.clear();
        for (String line : Files.readAllLines(songs.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\t");
            File file = new File(f[0]).getAbsoluteFile();
            // Creates each file empty where it is missing, so every path names a real file.
            file.getParentFile().mkdirs();
            file.createNewFile();
            paths.add(file.getPath());
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("title", f[1]);
            row.put("artist", f[2]);
            row.put("album", f[3]);
            row.put("genre", f[4].isEmpty() ? null : f[4]);
            // Compared with the minimum duration; with the default 30000, a row of 20000 is
            // inserted but never loaded.
            row.put("duration", Integer.parseInt(f[5]));
            row.put("is_music", 1);
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            final int duration = Integer.parseInt(f[5]);
            // Gives a MediaPlayer on this path the row's duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
        // With the permission granted, onCreate loads the songs at once.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        service = Robolectric.buildService(MusicService.class).create().get();
        // Hands out this service's binder, so MainActivity's bindService connects to the same
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        return launch();
    }

    /** Starts the launcher and waits until its songs are loaded. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 500 × 10 ms, about 5 s; each sleep idles the main looper so the posted
        // hand-over can run.
        for (int i = 0; i < 500 && !MainActivity.songLoaded; i++)
            sleep(10);
        idle();
        if (!MainActivity.songLoaded)
            fail("songs not loaded");
        return main;
    }

    /** Opens the screen that `from` started last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the intent off the queue, so each call checks the next screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the song play on for that long. */
    public static void play(long millis) {
        // Moves the looper's clock forward, running the playback callbacks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    /**
     * Statics survive between tests in the same JVM, so each of them is set back to its starting
     * value here.
     */
    private static void reset() {
        MainActivity.songLoaded = false;
        MainActivity.play = false;
        MainActivity.paused = false;
        MainActivity.repeat = false;
        MainActivity.random = false;
        MainActivity.inverted = false;
        MainActivity.timer = false;
        MainActivity.CURRENT_POS = 0;
        MainActivity.PROGRESS = 0;
        MainActivity.background = null;
        MainActivity.songImage = null;
        MusicService.builder = null;
        MusicService.interfaceCharger = null;
        List.changelist = List.search = List.add = List.delete = List.inPlaylist = false;
        List.allSongs = List.selected = List.fullColecction = List.shallow = false;
        List.states = 0;
        List.SHARE_POST = 0;
    }
}
