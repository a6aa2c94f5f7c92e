/*
 * Opens each secondary screen through the button the app uses, and checks what it paints, what it
 * saves in the "CONFIG_MASTER" preferences and what App.launch reads back from them. colour()
 * reads a view's background from a ColorDrawable, or from the centre pixel of a bitmap. Native
 * graphics mode is set so that bitmaps hold real pixels for colour() to read. Pictures are picked
 * through MediaStoreProvider's images table, and the pick is answered with receiveResult.
 */
package com.app.world.hender.mequilirium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, about, credits, tutorial, changelog and the first run's question, each opened as the
 * app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * These are the nine swatch colours in on-screen order. The main colour menu and the
     * background menu both use them.
     */
    static final int[] COLOURS = {0xffe0e0e0, 0xff212121, 0xffd50000, 0xff64dd17, 0xffffd600, 0xff1976d2, 0xffaa00ff, 0xffffa726, 0xfff50057};
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = App.start(App.SAMPLE);
        // Clearing first makes App.open find the screen that the button below starts.
        shadowOf(main).clearNextStartedActivities();
    }

    <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        return App.open(main, screen);
    }

    /** The colour a view's background paints. */
    static int colour(View view) {
        Drawable back = view.getBackground();
        // A ColorDrawable gives its colour. Any other background is cast to BitmapDrawable, and
        // its centre pixel is read; a picture fills the view, so the centre pixel shows its
        // colour.
        if (back instanceof ColorDrawable)
            return ((ColorDrawable) back).getColor();
        Bitmap bitmap = ((BitmapDrawable) back).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static View[] children(View group) {
        // The swatches are the children of the group's first child.
        ViewGroup row = (ViewGroup) ((ViewGroup) group).getChildAt(0);
        View[] views = new View[row.getChildCount()];
        for (int i = 0; i < views.length; i++)
            views[i] = row.getChildAt(i);
        return views;
    }

    SharedPreferences saved() {
        return main.getSharedPreferences("CONFIG_MASTER", 0);
    }

    @Test
    public void theMainColourMenuOpensAndEachColourTintsTheHeaderAndIsSaved() {
        MConfiguration settings = open(R.id.settings, MConfiguration.class);
        View menu = settings.findViewById(R.id.menuMainColor);
        settings.findViewById(R.id.Option).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        View[] swatches = children(menu);
        for (int i = 0; i < 9; i++) {
            swatches[i].performClick();
            // The header keeps the swatch's RGB with alpha 0x83. For example, 0xffd50000 becomes
            // 0x83d50000.
            assertEquals(COLOURS[i] & 0x00ffffff | 0x83000000, colour(settings.findViewById(R.id.Option)));
            // The colour is saved as six hex digits. For example, 0xff212121 & 0xffffff gives
            // "#212121".
            assertEquals(String.format("#%06x", COLOURS[i] & 0xffffff), saved().getString("mColor", null));
        }
        settings.findViewById(R.id.Option).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void eachBackgroundColourMarksItsSwatchAndPaintsEveryScreen() {
        MConfiguration settings = open(R.id.settings, MConfiguration.class);
        // The background swatches sit under txt5's grandparent.
        View[] swatches = children((View) settings.findViewById(R.id.txt5).getParent().getParent());
        for (int i = 0; i < 9; i++) {
            swatches[i].performClick();
            for (int j = 0; j < 9; j++)
                assertEquals(i == j ? 0xff9e9e9e : 0, colour(swatches[j]));
            assertEquals(COLOURS[i], colour(settings.findViewById(R.id.backGround)));
        }
        // The last swatch picked, index 8, is the colour that stays saved.
        assertEquals("#f50057", saved().getString("bColor", null));
        List list = open(R.id.library, List.class);
        assertEquals(0xfff50057, colour(list.findViewById(R.id.MyListBackground)));
        about about = open(R.id.openAbout, about.class);
        assertEquals(0xfff50057, colour(about.findViewById(R.id.About)));
        about.findViewById(R.id.openCredits).performClick();
        RCredidts credits = App.open(about, RCredidts.class);
        assertEquals(0xfff50057, colour(credits.findViewById(R.id.masterC)));
    }

    @Test
    public void aPickedPictureIsTheBackgroundOfEveryScreenUntilItIsUnchecked() throws Exception {
        File picture = new File("target/pictures/beach.png").getAbsoluteFile();
        picture.getParentFile().mkdirs();
        Bitmap green = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00c853);
        FileOutputStream out = new FileOutputStream(picture);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        // The inserted row's Uri carries its new id, which the settings screen resolves to the
        // picture's _data path.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        MConfiguration settings = open(R.id.settings, MConfiguration.class);
        settings.findViewById(R.id.isPicture).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered as if the picker had returned this Uri.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picture.getPath(), saved().getString("background", null));
        assertTrue(saved().getBoolean("isBackground", false));
        View back = settings.findViewById(R.id.backGround);
        assertEquals(0xff00c853, colour(back));
        // The picture is scaled to the screen's width.
        assertEquals(MainActivity.getScreenWidth(), ((BitmapDrawable) back.getBackground()).getBitmap().getWidth());
        assertEquals(0xff00c853, colour(open(R.id.library, List.class).findViewById(R.id.MyListBackground)));
        assertEquals(0xff00c853, colour(open(R.id.openAbout, about.class).findViewById(R.id.About)));

        settings.findViewById(R.id.isPicture).performClick();
        // Unchecking puts the plain background colour back.
        assertEquals(0xff212121, colour(back));
        assertFalse(saved().getBoolean("isBackground", true));

        // a picked file that is not a picture, or one the media store has no row for, paints
        // nothing and breaks no screen
        File notes = new File("target/pictures/notes.png").getAbsoluteFile();
        out = new FileOutputStream(notes);
        out.write("not a picture".getBytes());
        out.close();
        row.put(MediaStore.Images.Media.DATA, notes.getPath());
        // There are two bad picks: a row whose file is not a PNG, and id 999, which has no row, so
        // the provider returns an empty cursor.
        Uri[] picks = {main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")};
        for (Uri bad : picks) {
            settings.findViewById(R.id.isPicture).performClick();
            pick = shadowOf(settings).getNextStartedActivityForResult().intent;
            shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
            assertEquals(0xff212121, colour(back));
            assertNotNull(open(R.id.library, List.class));
            assertNotNull(open(R.id.openAbout, about.class));
            // Unchecking between rounds makes the next click start a new pick.
            settings.findViewById(R.id.isPicture).performClick();
        }
        assertEquals("", saved().getString("background", null));
    }

    @Test
    public void switchesTogglesAndTheShortestSongAreSavedAndReadAtTheNextStart() throws Exception {
        ActivityController<MConfiguration> controller = Robolectric.buildActivity(MConfiguration.class).setup();
        MConfiguration settings = controller.get();
        for (int id : new int[]{R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.isSolid})
            settings.findViewById(id).performClick();
        SeekBar shortest = (SeekBar) settings.findViewById(R.id.seekBar2);
        shortest.setProgress(0);
        // setProgress alone does not call the listener, so the listener is called by hand with
        // fromUser true. Progress 0 gives a shortest song of 1000 ms, and 190 gives 190000 ms and
        // the label "190".
        shadowOf(shortest).getOnSeekBarChangeListener().onProgressChanged(shortest, 0, true);
        assertEquals(1000, MainActivity.mn.getSongDuration());
        shortest.setProgress(190);
        shadowOf(shortest).getOnSeekBarChangeListener().onProgressChanged(shortest, 190, true);
        assertEquals("190", ((TextView) settings.findViewById(R.id.musicMinDuration)).getText().toString());
        // Pausing runs the settings screen's onPause before the restart reads the saved values.
        controller.pause();

        // mn is nulled so that App.launch has to read the settings again.
        MainActivity.mn = null;
        App.launch();
        Settings read = MainActivity.mn;
        assertTrue(read.isDeepSearch() && read.isShakeActive() && read.isNewSong() && read.isFolderBackground() && read.isSolidColor());
        assertEquals(190000, read.getSongDuration());
        // Cold River is 180 s long.
        assertEquals(Arrays.asList("Autumn Walk", "Bright Lights"),
                Arrays.asList(MainActivity.backupList.get(0).getTitle(), MainActivity.backupList.get(1).getTitle()));
        // The shortest allowed song is 190 s, so Cold River is left out of the library and two
        // songs remain.
        assertEquals(2, MainActivity.backupList.size());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MConfiguration settings = open(R.id.settings, MConfiguration.class);
        settings.findViewById(R.id.rate).performClick();
        // By default any intent starts, so the first click opens a "market" Uri.
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        // With activity checking on, an intent that no activity resolves fails to start. The
        // market Uri then fails, and the only registered handler is the one for the web page, so
        // the web page opens.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        settings.findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void aboutRotatesItsLogoAndOpensCreditsTutorialAndChangelog() {
        about about = open(R.id.openAbout, about.class);
        assertEquals(0xff212121, colour(about.findViewById(R.id.About)));
        about.findViewById(R.id.imageView2).performClick();
        // Clicking the logo starts an animation on it.
        assertNotNull(about.findViewById(R.id.imageView2).getAnimation());
        about.findViewById(R.id.openCredits).performClick();
        assertEquals(0xff212121, colour(App.open(about, RCredidts.class).findViewById(R.id.masterC)));
        about.findViewById(R.id.openTutorial).performClick();
        Tutorial tutorial = App.open(about, Tutorial.class);
        assertTrue(((TextView) tutorial.findViewById(R.id.tutorialText)).getText().toString().startsWith("Play, Stop"));
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());
        about.findViewById(R.id.openChangelog).performClick();
        changelog changes = App.open(about, changelog.class);
        assertTrue(((TextView) changes.findViewById(R.id.changelogText)).getText().length() > 0);
        changes.onBackPressed();
        assertTrue(changes.isFinishing());
    }

    @Test
    public void noToTheTutorialClosesTheLoadingScreen() {
        Intent intent = new Intent(main, LoadingScreen.class);
        LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
        // The wait lets the loading screen's delay pass before it asks about the tutorial.
        // Answering no closes the screen without starting anything.
        App.sleep(1500);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertTrue(loading.isFinishing());
        assertEquals(null, shadowOf(loading).getNextStartedActivity());

        // a splash left before the songs are loaded asks nothing once they are
        MainActivity.songLoaded = false;
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LoadingScreen.class, intent).setup().get().onBackPressed();
        MainActivity.songLoaded = true;
        App.sleep(1500);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
