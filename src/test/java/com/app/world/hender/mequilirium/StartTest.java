package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        assertTrue(MainActivity.firtTime);

        LoadingScreen loading = App.open(main, LoadingScreen.class);
        App.sleep(1500);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(Tutorial.class.getName(), org.robolectric.Shadows.shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());

        ShadowAlertDialog.reset();
        MainActivity again = App.launch();
        assertFalse(MainActivity.firtTime);
        LoadingScreen second = App.open(again, LoadingScreen.class);
        App.sleep(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.isFinishing());
    }
}
