/*
 * Drives the library screen that the main screen's library button opens, and checks the rows in
 * the static List.lt, the playing list in MainActivity.songList, and the static collections and
 * playlists in MainActivity. Each test starts the app on the sample in start() and then opens the
 * screen. The helpers find a row's position by its shown title through rows(), tap or hold it,
 * press buttons, answer dialogs or search. Each helper that acts then calls App.idle(), so posted
 * work has run before the asserts. The asserts read static fields rather than the activity, so a
 * List instance that is reopened or built anew is checked in the same way.
 */
package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library screen as the main screen opens it. The sample's library, by title: 0 Autumn Walk
 * (Mira Holt, Jazz), 1 Bright Lights and 2 Cold River (The Aces, Rock).
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * The main screen that App.start built; the library screen is kept in list and some tests
     * replace it with a new List instance.
     */
    MainActivity main;
    List list;

    @Before
    public void start() throws Exception {
        // The app starts on the sample file, the same way Launch starts it when no -Dsongs is
        // given.
        main = App.start(App.SAMPLE);
        list = open();
    }

    List open() {
        // This drops the starts that earlier steps queued, so the next queued start is the one
        // made by the library click below, and App.open works from that start.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.library).performClick();
        return App.open(main, List.class);
    }

    void click(int id) {
        list.findViewById(id).performClick();
        App.idle();
    }

    /** The rows shown: song titles, or names. */
    java.util.List<String> rows() {
        ArrayList<String> shown = new ArrayList<>();
        // List.lt is static, so this reads whatever adapter the most recently set up List put in
        // it.
        for (int i = 0; i < List.lt.getAdapter().getCount(); i++) {
            Object row = List.lt.getAdapter().getItem(i);
            // In song mode a row is a Song and shows its title. Category, collection and playlist
            // rows are other objects and show their toString().
            shown.add(row instanceof Song ? ((Song) row).getTitle() : row.toString());
        }
        return shown;
    }

    void tap(String row) {
        // The position is the title's index in rows(). A title that is not shown gives position
        // -1.
        List.lt.performItemClick(null, rows().indexOf(row), 0);
        App.idle();
    }

    /** Holds a row and picks an item of its menu. */
    void hold(String row, int item) {
        // The long-click listener runs first so that List knows which row is held, and then the
        // menu item id is chosen. In these tests 1 shares the song, 2 adds it to a playlist, 3
        // deletes it from the open playlist, 5 starts selection mode and 7 adds a collection to
        // the playing list.
        List.lt.getOnItemLongClickListener().onItemLongClick(List.lt, null, rows().indexOf(row), 0);
        list.onContextItemSelected(new RoboMenuItem(item));
        App.idle();
    }

    /** Types into the dialog that is showing and presses OK. */
    void answer(String text) {
        // This uses the most recent dialog, whose custom view must be an EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
    }

    void search(String query) {
        ((SearchView) list.findViewById(R.id.sv)).setQuery(query, true);
        App.idle();
    }

    /** The file of the song that the share chooser last started sends, found in the media store. */
    String shared() {
        // Sharing goes through a chooser. The chooser's EXTRA_INTENT holds the ACTION_SEND intent,
        // and that intent's EXTRA_STREAM is a media store Uri, which MediaStoreProvider maps back
        // to its _data path.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Cursor row = list.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        // The query must find the song's row, or the test fails here.
        assertTrue(row.moveToFirst());
        return row.getString(0);
    }

    java.util.List<String> playing() {
        // MainActivity.songList is the playing list, which can differ from the rows that are
        // shown.
        return playing(MainActivity.songList);
    }

    java.util.List<String> playing(java.util.List<Song> songs) {
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void aTapPlaysThatSong() {
        assertEquals(Arrays.asList("Autumn Walk", "Bright Lights", "Cold River"), rows());
        // Selection starts at 0 so that the check on selection 2 shows the tap moved it.
        List.lt.setSelection(0);
        tap("Cold River");
        // Cold River is index 2 of the playing list, and CURRENT_POS holds that index.
        assertEquals(2, MainActivity.CURRENT_POS);
        assertEquals(2, List.lt.getSelectedItemPosition());
        assertTrue(App.service.mp.isPlaying());
        assertTrue(MainActivity.play);
    }

    @Test
    public void searchMatchesTitleAndArtistAndKeepsTheListWhenNothingMatches() {
        click(R.id.searchButton);
        assertFalse(((SearchView) list.findViewById(R.id.sv)).isIconified());
        // "jazz" is only a genre and matches no title or artist, so a plain search finds nothing:
        // a toast appears and all three rows stay.
        search("jazz");
        assertEquals("No match", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows().size());
        search("aces");
        // "aces" matches the artist The Aces. The filtered rows also become the playing list.
        assertEquals(Arrays.asList("Bright Lights", "Cold River"), rows());
        assertEquals(rows(), playing());
    }

    @Test
    public void deepSearchAlsoMatchesPathAlbumAndGenreAndSplitsTermsOnABar() {
        MainActivity.mn.setDeepSearch(true);
        // With deep search on, "evenings" matches Autumn Walk through its album.
        search("evenings");
        assertEquals(Arrays.asList("Autumn Walk"), rows());
        // This button brings back all three songs, so each search starts from the whole library.
        click(R.id.altoMusic);
        // The query splits into jazz (Autumn Walk by genre), bright (Bright Lights by title) and
        // aces (both songs of The Aces). The result stays in library order.
        search("jazz|bright|aces");
        // Bright Lights matches two terms and is listed once.
        assertEquals(Arrays.asList("Autumn Walk", "Bright Lights", "Cold River"), rows());
        click(R.id.altoMusic);
        // The empty terms at each end of the bars add no matches, so only "cold" counts.
        search("|cold|");
        assertEquals(Arrays.asList("Cold River"), rows());
        click(R.id.altoMusic);
        // This term contains a slash and matches the folder part of the two rock songs' file
        // paths.
        search("music/rock");
        assertEquals(Arrays.asList("Bright Lights", "Cold River"), rows());
    }

    @Test
    public void theInsertButtonAddsABarWhileTheSearchFieldIsInUse() {
        SearchView field = (SearchView) list.findViewById(R.id.sv);
        // Passing submit false leaves the text in the field without running a search.
        field.setQuery("rock", false);
        // While the field is in use, this button appends a bar. In the next test the field is not
        // in use, and the same button asks for songs to insert.
        click(R.id.insertButton);
        assertEquals("rock|", field.getQuery().toString());
    }

    @Test
    public void insertAddsTheLibrarysMatchingSongsToThePlayingListOnce() {
        click(R.id.filtrato);
        tap("Artist");
        // Tapping an artist plays that artist's songs, so the playing list becomes Bright Lights
        // and Cold River.
        tap("The Aces");
        click(R.id.insertButton);
        // "walk" matches Autumn Walk in the whole library, and the song is appended after the two
        // playing songs.
        answer("walk");
        assertEquals(Arrays.asList("Bright Lights", "Cold River", "Autumn Walk"), rows());
        // Inserting changes the playing list only; the artist collection keeps its two songs.
        assertEquals(2, MainActivity.artistCollection.get("The Aces").size());
        hold("Autumn Walk", 1);
        // App.paths follows the sample file's order, in which Autumn Walk's file is index 2.
        assertEquals(App.paths.get(2), shared());
        click(R.id.insertButton);
        // "l" matches all three titles. All three are already playing, so none is added twice.
        answer("l");
        assertEquals(Arrays.asList("Bright Lights", "Cold River", "Autumn Walk"), rows());
    }

    @Test
    public void aCategoryNamePlaysItsSongsAndTheSongsTabBringsBackTheLibrary() {
        click(R.id.filtrato);
        assertEquals(Arrays.asList("Artist", "Album", "Genre", "Folder", "Playlists"), rows());
        tap("Genre");
        // Tapping a genre plays its two songs, and the playing bar pt takes the playing list's
        // size, 2, as its maximum.
        tap("Rock");
        assertEquals(Arrays.asList("Bright Lights", "Cold River"), playing());
        assertEquals(2, MainActivity.pt.getMax());
        click(R.id.filtrato);
        tap("Folder");
        // A folder name shows that folder's songs as rows.
        tap("Jazz");
        assertEquals(Arrays.asList("Autumn Walk"), rows());
        click(R.id.altoMusic);
        // The songs tab brings back both the rows and the playing list, three each.
        assertEquals(3, rows().size());
        assertEquals(3, playing().size());
    }

    @Test
    public void playlistsAreMadeFilledPlayedAndDeletedAndLastToTheNextStart() throws Exception {
        click(R.id.filtrato);
        tap("Playlists");
        click(R.id.addPlaylist);
        answer("Road");
        click(R.id.addPlaylist);
        answer("Night");
        // A song is put in Road by hand, so the check below can show that adding "Road" again
        // keeps the existing playlist instead of making a new, empty one.
        MainActivity.playLists.get("Road").add(MainActivity.backupList.get(0));
        click(R.id.addPlaylist);
        answer("Road");
        assertEquals(1, MainActivity.playLists.get("Road").size());
        // Road is emptied so that the counts below start from zero.
        MainActivity.playLists.get("Road").clear();

        // one song, then the whole playing list, to a playlist
        click(R.id.altoMusic);
        // Item 2 on one row asks for a playlist, and tapping Road adds that one song.
        hold("Bright Lights", 2);
        tap("Road");
        assertEquals("Added to Road playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.playLists.get("Road").size());
        // the screen opened to add the playing song to a playlist adds that one
        click(R.id.altoMusic);
        tap("Cold River");
        list.onBackPressed();
        // A List started with "queenMessage" = "add" shows the playlists. Tapping one adds the
        // song that is playing, which is Cold River, just tapped.
        list = Robolectric.buildActivity(List.class, new Intent(main, List.class).putExtra("queenMessage", "add")).setup().get();
        tap("Night");
        assertEquals(Arrays.asList("Cold River"), playing(MainActivity.playLists.get("Night")));
        click(R.id.altoMusic);
        hold("Cold River", 4);
        tap("Night");
        // Item 4 adds the whole playing list to Night, which had Cold River. Night ends with three
        // songs, not four.
        assertEquals(3, MainActivity.playLists.get("Night").size());

        // the songs picked in selection mode
        click(R.id.altoMusic);
        // Item 5 starts selection mode, the taps pick and unpick rows, and the add button then
        // adds the picks. Road goes from one song to two.
        hold("Autumn Walk", 5);
        tap("Autumn Walk");
        tap("Cold River");
        tap("Autumn Walk");
        tap("Bright Lights");
        click(R.id.addPlaylist);
        tap("Road");
        assertEquals(2, MainActivity.playLists.get("Road").size());

        // a whole collection, from its name's menu
        click(R.id.filtrato);
        tap("Genre");
        search("jazz");
        // The genre names are filtered to Jazz. Item 6 adds the whole collection, and Autumn Walk
        // becomes Road's third song.
        hold("Jazz", 6);
        tap("Road");
        assertEquals(3, MainActivity.playLists.get("Road").size());
        assertEquals("Autumn Walk", MainActivity.playLists.get("Road").get(2).getTitle());

        // play a playlist, and delete a song from it once the library is opened again, then the
        // held row of a search in it
        click(R.id.filtrato);
        tap("Playlists");
        // Tapping a playlist plays it in its own order.
        tap("Road");
        assertEquals(Arrays.asList("Bright Lights", "Cold River", "Autumn Walk"), playing());
        list.onBackPressed();
        list = open();
        // The reopened screen lists the playing list, which holds Road's songs, so item 3 removes
        // the held song from Road and from the rows.
        hold("Cold River", 3);
        assertEquals(Arrays.asList("Bright Lights", "Autumn Walk"), rows());
        search("walk");
        // In the search result Autumn Walk is row 0, yet the song deleted is the one held. Road is
        // left with Bright Lights only.
        hold("Autumn Walk", 3);
        assertEquals(Arrays.asList("Bright Lights"), playing(MainActivity.playLists.get("Road")));

        // delete mode: a tap removes the playlist
        click(R.id.altoMusic);
        hold("Autumn Walk", 8);
        click(R.id.addPlaylist);
        answer("Gone");
        click(R.id.delete);
        tap("Gone");
        // The rows go through a TreeSet, which sorts them, so the check does not depend on the
        // order of the playlist rows.
        assertEquals(Arrays.asList("Night", "Road"), new ArrayList<>(new java.util.TreeSet<>(rows())));

        MainActivity.playLists = null;
        // Playlists are nulled before the restart, so App.launch must read them back from storage.
        // Road has 1 song, Night has 3, and Gone is no longer there.
        App.launch();
        assertEquals(2, MainActivity.playLists.size());
        assertEquals(1, MainActivity.playLists.get("Road").size());
        assertEquals(3, MainActivity.playLists.get("Night").size());
    }

    @Test
    public void shareSendsTheSongsFile() {
        hold("Bright Lights", 1);
        // peek leaves the start in the queue, so shared() can still take it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).peekNextStartedActivity().getAction());
        assertEquals(App.paths.get(0), shared());
    }

    @Test
    public void addToCurrentAddsACollectionsMissingSongsToThePlayingList() {
        click(R.id.filtrato);
        tap("Artist");
        tap("The Aces");
        click(R.id.filtrato);
        tap("Album");
        // Item 7 adds only the songs that are missing. The songs of First Light are already
        // playing, so nothing changes. Evenings adds Autumn Walk, and pt's maximum grows to 3.
        hold("First Light", 7);
        assertEquals(Arrays.asList("Bright Lights", "Cold River"), playing());
        hold("Evenings", 7);
        assertEquals(Arrays.asList("Bright Lights", "Cold River", "Autumn Walk"), playing());
        assertEquals(3, MainActivity.pt.getMax());
        assertEquals(2, MainActivity.artistCollection.get("The Aces").size());
    }

    @Test
    public void theAdBannerStandInHidesWithOrWithoutANetwork() {
        View banner = list.findViewById(R.id.adView2);
        assertEquals(View.GONE, banner.getVisibility());
        ConnectivityManager network = (ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (boolean connected : new boolean[]{true, false}) {
            // The banner is made visible before each broadcast, so the check afterwards shows that
            // the connectivity receiver hid it again, once with a network connected and once
            // without.
            banner.setVisibility(View.VISIBLE);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            App.idle();
            assertEquals(View.GONE, banner.getVisibility());
        }
    }
}
