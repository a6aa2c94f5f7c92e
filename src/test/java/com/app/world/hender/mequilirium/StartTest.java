/*
 * Robolectric tests of the app's start-up, driven through App's helpers. The first test starts
 * from App.SAMPLE and checks the song list, its backup copy and the per-artist, genre, folder and
 * album groupings. It then checks that the loading screen asks about the tutorial on the first run
 * only. The second test denies the storage read permission, checks that MainActivity requests it
 * and has not loaded songs, then grants it and waits for loading. Both read MainActivity's static
 * fields, so state carries from one launch to the next.
 */
package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheLibraryAndAsksAboutTheTutorialOnlyOnTheFirstRun() throws Exception {
        MainActivity main = App.start(App.SAMPLE);
        assertSame(App.service, MainActivity.musicSrv);
        assertEquals(3, MainActivity.songList.size());
        assertEquals(3, MainActivity.backupList.size());
        assertEquals("Autumn Walk", MainActivity.songList.get(0).getTitle());
        assertEquals(2, MainActivity.artistCollection.get("The Aces").size());
        assertEquals(1, MainActivity.artistCollection.get("Mira Holt").size());
        assertEquals(2, MainActivity.genreCollection.get("Rock").size());
        assertEquals(2, MainActivity.folderCollection.get("Rock").size());
        assertEquals(1, MainActivity.albumCollection.get("Evenings").size());
        // The first start leaves firtTime set; the relaunch below expects it cleared.
        assertTrue(MainActivity.firtTime);

        LoadingScreen loading = App.open(main, LoadingScreen.class);
        // The dialog is only checked after this wait, so the loading screen gets time to show it.
        App.sleep(1500);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(Tutorial.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Without this reset the tutorial dialog from the first run would still count as the
        // latest, and the assertNull below would fail.
        ShadowAlertDialog.reset();
        MainActivity again = App.launch();
        assertFalse(MainActivity.firtTime);
        LoadingScreen second = App.open(again, LoadingScreen.class);
        App.sleep(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.isFinishing());
    }

    @Test
    public void withoutTheStoragePermissionItAsksAndLoadsOnceGranted() throws Exception {
        App.start(App.SAMPLE);
        // An empty backup list means the size of 3 checked at the end can only come from loading
        // after the grant, not from the earlier start.
        MainActivity.backupList = new java.util.ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.sleep(200);
        assertFalse(MainActivity.songLoaded);
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Passes a granted result for the requested permission, as the system does once the user
        // accepts.
        main.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Polls every 10 ms up to 500 times, about 5 seconds, and stops as soon as songLoaded is
        // set.
        for (int i = 0; i < 500 && !MainActivity.songLoaded; i++)
            App.sleep(10);
        assertEquals(3, MainActivity.backupList.size());
    }
}
