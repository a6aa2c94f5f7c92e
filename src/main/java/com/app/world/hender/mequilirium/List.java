/*
 * Shows the playing song list and lets the user search it, browse songs by artist, album, genre,
 * folder or playlist, and build or edit playlists. The song data lives in static fields of
 * MainActivity: songList (the playing list), backupList, the four collection maps, playLists and
 * CURRENT_POS. This activity reads and replaces them. A set of static mode flags (changelist,
 * states, add, delete, selected, allSongs, fullColecction, shallow) is set by the context menu and
 * the buttons. Those flags decide what the next row tap does: play a song, toggle a selection,
 * open a collection, or add to or delete a playlist. After each playlist change, the whole
 * playLists map is serialized to the private file "playLists".
 */
package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The mode flags below are static, so they outlive one instance of the activity. onPause,
 * onDestroy, ChangeList and changeListGrando reset them to plain song browsing. Because the class
 * is named List, List.add and List.lt below refer to this class's static members.
 */
public class List extends AppCompatActivity {
    /**
     * True while the rows are names held in classifications (categories, collections or playlists)
     * rather than songs. The item click, search submit, context menu and broadcast receiver all
     * branch on it.
     */
    public static boolean changelist=false;
    /**
     * Set when the search field gains focus or its text changes, and cleared after a non-empty
     * song search and on back. insertMatch reads it to decide whether to append a '|' to the query
     * or to open its own dialog.
     */
    public static boolean search=false;
    /**
     * Add mode: tapping a playlist name adds songs to that playlist instead of playing it. While
     * it is set, a long press opens no context menu.
     */
    public static boolean add=false;
    /**
     * Delete mode: tapping a playlist name removes that playlist. It is toggled by the delete
     * button, and entering it clears add.
     */
    public static boolean delete=false;
    /**
     * True while songList is the playlist named by currentPlaylist. Only then does the context
     * menu offer removing a song.
     */
    public static boolean inPlaylist=false;
    /**
     * When set, an add takes a whole list (songList, or a collection when fullColecction is set)
     * instead of one song or the selected positions.
     */
    public static boolean allSongs=false;
    /**
     * Multi-select mode: song taps toggle their positions in leSelected instead of starting
     * playback.
     */
    public static boolean selected=false;
    /**
     * Together with allSongs, makes the add use the collection named SHARE_NAME in the map chosen
     * by SHARE_STATE, instead of songList.
     */
    public static boolean fullColecction=false;
    /**
     * True while the five category labels are shown (set by ChangeList). onCreateContextMenu adds
     * no items then, so a long press there offers nothing.
     */
    public static boolean shallow=false;
    public static ListView lt;
    static SongAdapter sp;
    static ListAdapter lts;
    public  LinearLayout pControl;
    /**
     * Picks the map the names in classifications come from: 0 artistCollection, 1 albumCollection,
     * 2 genreCollection, 3 folderCollection, 4 playLists. Both the item click and the
     * add-to-current action switch on it.
     */
    public static int states=0;
    /**
     * classifications holds the names shown while changelist is set. Row taps index into it by
     * position, so it must hold the same names, in the same order, as the adapter currently on lt.
     */
    ArrayList<String> classifications,classificationsSearch;
    /**
     * The song at SHARE_POST, captured when add mode starts for a single song; a later tap on a
     * playlist name adds it.
     */
    public Song addSong;
    /**
     * Positions into songList chosen in select mode; the list is created when select mode starts.
     * Elements are Integer, so removing one by value needs its index first (see the item click).
     */
    public static ArrayList<Integer> leSelected;
    /**
     * Set by a long press to the pressed row, or copied from CURRENT_POS when the activity starts
     * with an add request. The share, delete-song and add actions read it.
     */
    public static int SHARE_POST=0; //Position for the queue
    public static int SHARE_STATE=0; //List State for the queue
    public static String SHARE_NAME; //Collection name for the queue
    /**
     * Key in playLists of the playlist that was opened for playing. The delete-song action also
     * removes the song from this entry when the shown list is a search result.
     */
    public static String currentPlaylist;

    //AdMob
    public AdView myAdd;
    public AdRequest myRequest;

    ArrayList<Song> songListSearch;
    /**
     * Item ids given to menu.add and matched in onContextItemSelected; each must stay distinct.
     */
    final int
            CONTEXT_MENU_SHARESONG = 1, //Share Song
            CONTEXT_MENU_ADDTOPLAYLIST = 2, //Add To Playlists
            CONTEXT_MENU_DELETESONG = 3, //Delete From Playlists
            CONTEXT_MENU_ADDLIST = 4, //Add List
            CONTEXT_MENU_SELECTSONG=5, //Select Songs
            CONTEXT_MENU_ADDTO=6, //Add Collection To
            CONTEXT_MENU_ADDTOCURRENT=7, //Add To Current
            CONTEXT_MENU_CREATEPLAYLIST = 8; //Create Playlists

    /**
     * Leaving the screen drops select and delete modes, so on return, taps start playback again.
     * The delete button drawable is reset so it matches the flag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        delete=false;
        selected=false;

        if (leSelected!=null)
            leSelected.clear();

        //Reset delete button
        ImageButton ib=(ImageButton) findViewById(R.id.delete);
        ib.setBackgroundResource(R.drawable.third_b3);
    }
    /**
     * Both receivers are registered each time the activity resumes and unregistered in onDestroy.
     * broadcastReceiver acts only on CHANGE_SONG_INFO; the other two actions reach it without
     * effect here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_SONG_INFO");
        intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
        intentFilter.addAction( "android.intent.action.MEDIA_BUTTON");
        registerReceiver(broadcastReceiver, intentFilter);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Reacts to connectivity broadcasts: with a connected network it requests the banner again,
     * and without one it hides the banner. The AdListener in onCreate shows the banner again once
     * an ad loads.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, so null is checked
            // before isConnected.
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if(networkInfo!=null && networkInfo.isConnected())
                myAdd.loadAd(myRequest);
            else
                myAdd.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selected=false;
        changelist=false;
        if (leSelected!=null)
            leSelected.clear();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Keeps the shown list in step with playback changes announced by CHANGE_SONG_INFO.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while names are shown, because CURRENT_POS is a song row position and would
            // not fit the rows of classifications.
            if(intent.getAction().equals("CHANGE_SONG_INFO")&&!changelist) {
                lt.setSelection(MainActivity.CURRENT_POS);
                sp.notifyDataSetChanged();

            }
        }


    };

    /**
     * Builds a bitmap the size of the screen from the chosen image once and caches it in
     * MainActivity.background. Later calls reuse the cached bitmap. onCreate clears the cache when
     * the orientation differs from the one stored, so the crop is rebuilt for the new width and
     * height.
     */
    public void setBackground(View target)
    {
        Drawable back;
        if (MainActivity.background==null)
        {
            BitmapFactory.Options op=new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha, at 4 bytes per pixel.
            op.inPreferredConfig= Bitmap.Config.ARGB_8888;
            Bitmap b= BitmapFactory.decodeFile(MainActivity.mn.getImagePath(),op);
            // A file that is not an image leaves the layout's background.
            if (b==null)
                return;

            // An image already the exact screen size is used as it is. Any other size is cropped
            // to fill the screen. For example, a 1000x500 image on a 1080x1920 screen is scaled
            // 3.84 times and its sides are cut off.
            if (b.getHeight()==MainActivity.getScreenHeight()&&b.getWidth()==MainActivity.getScreenWidth())
            {
                back= new BitmapDrawable(getResources(), b);
                MainActivity.background=b;
            }
            else
            {
                Bitmap master=scaleCenterCrop(b,MainActivity.getScreenHeight(),MainActivity.getScreenWidth());

                back= new BitmapDrawable(getResources(), master);
                MainActivity.background=master;
            }

        }
        else back= new BitmapDrawable(getResources(), MainActivity.background);

        // View.setBackground exists from API 16 on; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackground(back);
        } else {
            target.setBackgroundDrawable(back);
        }
    }

    //Scale and Center the Image to fill the Screen
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Example: a 1000 wide, 500 high source and a 1080x1920 target give xScale 1.08 and yScale
        // 3.84. The larger, 3.84, is used, so the scaled image is 3840x1920 and covers the whole
        // target.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Expands the SearchView with id sv as if its icon had been tapped. The View argument is not
     * read.
     */
    public void searchFromAnyWhere(View v)
    {
        SearchView mSearch=(SearchView) findViewById(R.id.sv);

        mSearch.onActionViewExpanded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Draw Theme
        setContentView(R.layout.list);

        //remove title bar forever
        getSupportActionBar().hide();

        //Specify full screen behavior
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Assign parameters for playlist control variable
        pControl=(LinearLayout) findViewById(R.id.playlistControl);

        // The cached background was cropped for the orientation stored in
        // MainActivity.screenOrientation. On a change it is dropped, so setBackground rebuilds it
        // at the new size.
        if (MainActivity.screenOrientation!=getApplicationContext().getResources().getConfiguration().orientation)
        {
            MainActivity.background=null;
            MainActivity.screenOrientation=getApplicationContext().getResources().getConfiguration().orientation;
        }



        //AD Banner
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        myAdd=(AdView)findViewById(R.id.adView2);
        myRequest=new AdRequest.Builder().build();
        // The banner stays in its layout state until the listener below reacts. onAdLoaded shows
        // it, and onAdFailedToLoad hides it.
        myAdd.loadAd(myRequest);
        // Only onAdFailedToLoad and onAdLoaded change anything; the other overrides just call
        // super.
        myAdd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                myAdd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                myAdd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });



        //Define Queen Message to create or add to a playlist
        Intent intent = getIntent();

        String queenMessage=null;
        // Without the extra, queenMessage stays null, and the activity opens on the plain song
        // list.
        if (intent.getExtras() != null && intent.getExtras().containsKey("queenMessage"))
            queenMessage= intent.getExtras().getString("queenMessage");

        //Declare list and assign a Text view for a "void empty" list
        lt = (ListView)findViewById(R.id.songList);

        TextView emptyView = new TextView(this);
        emptyView.setText(getResources().getString(R.string.noSongs));

        // The list shows this view in place of rows while its adapter has no items.
        lt.setEmptyView( emptyView );


        //Configure background for the list
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists())
        {
            RelativeLayout listBackground=(RelativeLayout) findViewById(R.id.MyListBackground);
            setBackground(listBackground);
        }
        else
        {
            if(MainActivity.mn.getbColor().equals("#212121"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundblack);

            else
            if(MainActivity.mn.getbColor().equals("#e0e0e0"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundwhite);

            else
            if(MainActivity.mn.getbColor().equals("#d50000"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundred);

            else
            if(MainActivity.mn.getbColor().equals("#64dd17"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundgreen);

            else
            if(MainActivity.mn.getbColor().equals("#ffd600"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundyellow);

            else
            if(MainActivity.mn.getbColor().equals("#1976d2"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundblue);

            else
            if(MainActivity.mn.getbColor().equals("#aa00ff"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundviolet);

            else
            if(MainActivity.mn.getbColor().equals("#ffa726"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundorange);

            else
            if(MainActivity.mn.getbColor().equals("#f50057"))
                ((RelativeLayout) findViewById(R.id.MyListBackground)).setBackgroundResource(R.drawable.backgroundpink);

        }

        //Declare a SearchManager
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);

        //Link SearchView to SearchManager
        SearchView searchView=(SearchView) findViewById(R.id.sv);

        // Binds the field to the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only sets the flag; clearing it is left to a song search submit and to
                // onBackPressed.
                if(hasFocus)
                    search=true;
            }
        });

        //Search options
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String queryLower=query.trim().toLowerCase();
                // While names are shown, the query filters those names; otherwise it filters
                // songs.
                if (changelist )
                {
                    classificationsSearch=new ArrayList<String>();

                    // Each name containing the trimmed, lowercased query, ignoring case, is kept
                    // in its original order.
                    for (String g : classifications)
                    {
                        String comparation=g.toLowerCase();

                        if (comparation.contains(queryLower)||comparation.equals(queryLower))
                            classificationsSearch.add(g);
                    }

                    if (classificationsSearch.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.noMatch), Toast.LENGTH_SHORT).show();
                        searchView.clearFocus();
                    }
                    else
                    {
                        // Replacing classifications with the matches keeps row taps aligned with
                        // the filtered rows. The full set of names comes back only through
                        // ChangeList or by tapping a category again.
                        lts =new ListAdapter(getApplicationContext(),classificationsSearch);
                        lt.setAdapter(lts);

                        //Must send change through all allong the class
                        classifications=classificationsSearch;

                        lts .notifyDataSetChanged();
                        searchView.clearFocus();
                    }
                }

                else
                {
                    // The search runs over MainActivity.songList, the list now playing, rather
                    // than backupList, so a second search narrows the result of the first.
                    songListSearch=new ArrayList<Song>();

                    // A plain search matches the title or artist. A null artist counts as empty,
                    // while the title must be non-null.
                    if (!MainActivity.mn.isDeepSearch())
                    {
                        for (Song g : MainActivity.songList)
                        {
                            String comparation=g.getTitle().toLowerCase();
                            String comparation2 =g.getArtist();
                            comparation2=(comparation2==null?"":comparation2.toLowerCase());

                            if (comparation.contains(queryLower) || comparation2.contains(queryLower))
                                songListSearch.add(g);

                        }
                    }
                    else //Deep Search Check String "Mixture"
                    {
                        boolean deepUse=false; //Must check if string  has "|" for testing all the strings
                       //Testing into query string
                        int filterStart=0;
                        ArrayList<String> deepFilter=new ArrayList<String>();

                        // Splits the query on '|'. The text before each separator becomes one
                        // filter, trimmed and lowercased. Example: "rock|jazz|blues" gives "rock",
                        // then "|jazz" becomes "jazz" with filterStart at 9; after the loop,
                        // "|blues" becomes "blues". "a||b" yields an empty filter for the middle piece,
                        // which the matching loop skips. A trailing "|", as in "rock|", adds no
                        // last filter, because filterStart (4) is not below length-1 (4).
                        for (int p=0;p<query.length();p++)
                        {
                            if (query.charAt(p)=='|')
                            {
                                deepUse=true;

                                String filter;
                                if (filterStart<p)
                                {
                                    filter= query.substring(filterStart,p).toLowerCase();
                                    filter=filter.replace("|"," ");
                                    filter=filter.trim();

                                    deepFilter.add(filter);

                                }
                                if (p<=queryLower.length()-1)
                                    filterStart=p;
                            }
                        }

                        //Catching the value after the last separator
                        if (deepUse&&(filterStart<query.length()-1))
                        {
                            String filter= query.substring(filterStart,query.length()).toLowerCase();
                            filter=filter.replace("|"," ");
                            filter=filter.trim();

                            deepFilter.add(filter);
                        }

                        songListSearch=new ArrayList<Song>();

                        // Each song is compared with the whole query (no '|') or with each split
                        // filter, using title, artist, path, genre and album, with null artist,
                        // genre or album counting as empty.
                        for (Song g : MainActivity.songList)
                        {
                            String comparation=g.getTitle().toLowerCase();
                            String comparation2 =g.getArtist();
                            String comparation3 =g.getPath().toLowerCase();
                            String comparation4 =g.getAlbum();
                            String comparation5 =g.getGenre();

                            comparation2=(comparation2==null?"":comparation2.toLowerCase());
                            comparation5=(comparation5==null?"":comparation5.toLowerCase());
                            comparation4=(comparation4==null?"":comparation4.toLowerCase());

                            //Check if deepfilter Applies
                            if (!deepUse)
                            {
                                if (comparation.contains(queryLower) || comparation2.contains(queryLower) || comparation3.contains(queryLower) || comparation5.contains(queryLower) || comparation4.contains(queryLower))
                                    songListSearch.add(g);
                            }
                            else//Try with all list
                            {
                                // Filters are combined with OR. A song matching two filters is
                                // appended twice, and the set below collapses the copies.
                                for(String value:deepFilter)
                                {
                                    if (!value.isEmpty())
                                       {
                                           if (comparation.contains(value) || comparation2.contains(value) || comparation3.contains(value) || comparation5.contains(value) || comparation4.contains(value))
                                               songListSearch.add(g);
                                       }

                                }
                            }


                        }

                    }

                    if (songListSearch.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.noMatch), Toast.LENGTH_SHORT).show();
                        searchView.clearFocus();
                        search=false;
                    }
                    else
                    {
                        //Remove duplicates keeping order
                        Set<Song> set = new LinkedHashSet<Song>();
                        // LinkedHashSet keeps each song's first position, so order follows the
                        // scan of songList. The same Song object added by two filters is always
                        // collapsed, whatever Song's equality is.
                        set.addAll(songListSearch);
                        songListSearch.clear();
                        songListSearch.addAll(set);

                        // The matches become the playing list itself. CURRENT_POS restarts at 0 so
                        // it indexes the new list, and search is cleared so the insert button
                        // opens its dialog again.
                        MainActivity.songList=songListSearch;
                        sp=new SongAdapter(getApplicationContext(),MainActivity.songList);
                        lt.setAdapter(sp);
                        MainActivity.CURRENT_POS=0;
                        sp.notifyDataSetChanged();
                        searchView.clearFocus();
                        search=false;

                    }
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the SearchView to do its default handling, such as
                // showing suggestions.
                search=true;
                return false;
            }
        });
        //Layout used to open the context menu
        final RelativeLayout listBackground = (RelativeLayout) findViewById(R.id.MyListBackground);

        //Assign player to songView
        if (queenMessage==null) //No content, just show songs
        {
            // With no request, the adapter shows songList, and the row at CURRENT_POS is scrolled
            // to further below.
            sp= new SongAdapter(this, MainActivity.songList);
            List.lt.setAdapter(sp);

        }
        else if (queenMessage.equals("createPlaylist"))//Send an intent to create a new Playlist
        {
            createPlaylist();
        }
        else
        {
            // Whatever extra value arrives, other than "createPlaylist", opens the add-to-playlist
            // picker for the playing song.
            SHARE_POST=MainActivity.CURRENT_POS;
            addToPlaylist();
        }

        //show context menu
        lt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!add)
                {
                    //Call context menu
                    SHARE_POST=position;
                    openContextMenu(listBackground);
                }

                // Returning false leaves the event unconsumed, for the list's own long-press
                // handling.
                return false;
            }
        });

        //Call player
        lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Song rows: a tap either toggles selection or starts playback. Name rows: a tap
                // opens a category, a collection or a playlist action.
                if (!changelist)
                {

                    if (selected)
                    {
                        int positionR;

                        // Contains is checked first because the value to drop must be turned into
                        // an index. remove(int) removes by index, not by value. Example: for
                        // leSelected [5, 2], tapping row 2 finds index 1 and leaves [5]; remove(2)
                        // would have run past the end.
                        if (leSelected.contains(position))
                        {
                            positionR=leSelected.indexOf(position);
                            if (positionR!=-1)
                                leSelected.remove(positionR);
                        }
                        else
                            leSelected.add(position);
                    }
                    else{
                        //Start MusicService
                        MainActivity.CURRENT_POS = position;
                        MainActivity.musicSrv.startMusic();
                    }

                    // Redraws the rows so the new selection or playing position shows.
                    sp.notifyDataSetChanged();
                }
                else //Change the list
                {
                    // Any tap on a name row re-enables the context menu that ChangeList turned
                    // off.
                    List.shallow=false;
                    // The row text is compared with the five category labels, so a collection or
                    // playlist whose name equals a label is handled as that category.
                    if(classifications.get(position).equals(getResources().getString(R.string.artist)))
                    {
                        // The artist, album, genre and folder branches hide pControl and leave
                        // delete and add modes. The playlist branch further down shows pControl
                        // and keeps those modes, because they act on playlist names.
                        pControl.setVisibility(View.GONE);
                        delete=false;
                        add=false;

                        classifications.clear();
                        // Keys are read in the map's iteration order, which a HashMap does not
                        // fix, so the row order of names is not guaranteed.
                        for (Map.Entry entry : MainActivity.artistCollection.entrySet())
                            classifications.add(entry.getKey().toString());

                        lts =new ListAdapter(getApplicationContext(),classifications);
                        lt.setAdapter(lts);

                        lts .notifyDataSetChanged();

                        states=0;

                    }
                    else if(classifications.get(position).equals(getResources().getString(R.string.album)))
                    {
                        pControl.setVisibility(View.GONE);
                        delete=false;
                        add=false;

                        classifications.clear();
                        for (Map.Entry entry : MainActivity.albumCollection.entrySet())
                            classifications.add(entry.getKey().toString());

                        lts =new ListAdapter(getApplicationContext(),classifications);
                        lt.setAdapter(lts);

                        lts .notifyDataSetChanged();
                        states=1;

                    }
                    else
                    if(classifications.get(position).equals(getResources().getString(R.string.genre)))
                    {
                        pControl.setVisibility(View.GONE);
                        delete=false;
                        add=false;
                        classifications.clear();
                        for (Map.Entry entry : MainActivity.genreCollection.entrySet())
                            classifications.add(entry.getKey().toString());

                        lts =new ListAdapter(getApplicationContext(),classifications);
                        lt.setAdapter(lts);

                        lts .notifyDataSetChanged();
                        states=2;

                    }
                    else
                    if(classifications.get(position).equals(getResources().getString(R.string.folder)))
                    {
                        pControl.setVisibility(View.GONE);
                        delete=false;
                        add=false;
                        classifications.clear();
                        for (Map.Entry entry : MainActivity.folderCollection.entrySet())
                            classifications.add(entry.getKey().toString());


                        lts =new ListAdapter(getApplicationContext(),classifications);
                        lt.setAdapter(lts);

                        lts .notifyDataSetChanged();
                        states=3;

                    }
                    else
                    if(classifications.get(position).equals(getResources().getString(R.string.playlist2)))
                    {
                        pControl.setVisibility(View.VISIBLE);

                        classifications.clear();

                        // When no playlists exist yet, an empty map is made, so the loop and later
                        // put calls work on it.
                        if (MainActivity.playLists==null)
                            MainActivity.playLists=new HashMap<>();


                                for (Map.Entry entry : MainActivity.playLists.entrySet())
                                    classifications.add(entry.getKey().toString());

                                lts =new ListAdapter(getApplicationContext(),classifications);
                                lt.setAdapter(lts);

                                lts .notifyDataSetChanged();

                                states=4;

                    }
                    else {
                        // The row is a collection or playlist name, and states says which map
                        // holds it.
                        switch (states) {
                            case 0:
                                inPlaylist=false;
                                MainActivity.musicSrv.rcount=0;
                                MainActivity.musicSrv.rdnMusicPlayed.clear();

                                // rcount and rdnMusicPlayed are reset whenever the playing list is
                                // replaced, and CURRENT_POS restarts at 0 so it indexes the new
                                // list. The collections are copied, so adding to the playing list
                                // leaves them as they were.
                                MainActivity.songList=new ArrayList<Song>(MainActivity.artistCollection.get(classifications.get(position)));
                                MainActivity.CURRENT_POS=0;
                                // pt's maximum is set to the size of the new playing list.
                                MainActivity.pt.setMax(MainActivity.songList.size());

                                sp=new SongAdapter(getApplication().getApplicationContext(),
                                        MainActivity.songList);
                                lt.setAdapter(sp);

                                sp.notifyDataSetChanged();

                                // Rows are songs again, so taps play and the receiver may scroll
                                // again.
                                changelist=false;

                                break;
                            case 1:
                                inPlaylist=false;
                                MainActivity.musicSrv.rcount=0;
                                MainActivity.musicSrv.rdnMusicPlayed.clear();

                                MainActivity.songList=new ArrayList<Song>(MainActivity.albumCollection.get(classifications.get(position)));
                                MainActivity.CURRENT_POS=0;
                                MainActivity.pt.setMax(MainActivity.songList.size());

                                sp=new SongAdapter(getApplication().getApplicationContext(),
                                        MainActivity.songList);
                                lt.setAdapter(sp);
                                sp.notifyDataSetChanged();
                                changelist=false;
                                break;
                            case 2:
                                inPlaylist=false;
                                MainActivity.musicSrv.rcount=0;
                                MainActivity.musicSrv.rdnMusicPlayed.clear();

                                MainActivity.songList=new ArrayList<Song>(MainActivity.genreCollection.get(classifications.get(position)));
                                MainActivity.CURRENT_POS=0;
                                MainActivity.pt.setMax(MainActivity.songList.size());

                                sp=new SongAdapter(getApplication().getApplicationContext(),
                                        MainActivity.songList);
                                lt.setAdapter(sp);
                                sp.notifyDataSetChanged();
                                changelist=false;
                                break;
                            case 3:
                                inPlaylist=false;
                                MainActivity.musicSrv.rcount=0;
                                MainActivity.musicSrv.rdnMusicPlayed.clear();

                                MainActivity.songList=new ArrayList<Song>(MainActivity.folderCollection.get(classifications.get(position)));
                                MainActivity.CURRENT_POS=0;
                                MainActivity.pt.setMax(MainActivity.songList.size());

                                sp=new SongAdapter(getApplication().getApplicationContext(),
                                        MainActivity.songList);
                                lt.setAdapter(sp);
                                sp.notifyDataSetChanged();
                                changelist=false;
                                break;
                            case 4:
                                //Reproduce
                                if (!MainActivity.playLists.isEmpty()&&(!delete && !add))
                                {
                                    // The playlist's own list, not a copy, becomes songList. Songs
                                    // later removed through the menu or added through
                                    // add-to-current change the playlist itself.
                                    inPlaylist=true;
                                    currentPlaylist=classifications.get(position);

                                    MainActivity.musicSrv.rcount=0;
                                    MainActivity.musicSrv.rdnMusicPlayed.clear();

                                    MainActivity.songList=MainActivity.playLists.get(classifications.get(position));
                                    MainActivity.CURRENT_POS=0;
                                    MainActivity.pt.setMax(MainActivity.songList.size());

                                    sp=new SongAdapter(getApplication().getApplicationContext(),
                                            MainActivity.songList);
                                    lt.setAdapter(sp);

                                    sp.notifyDataSetChanged();

                                    changelist=false;
                                    // Hidden because playlist controls apply to names, not to the
                                    // songs now shown.
                                    pControl.setVisibility(View.GONE);
                                }
                                else
                                {
                                    //Delete List
                                    if (delete&&!add)
                                    {
                                        // Removed by name, then the names are rebuilt from the
                                        // map, so the rows stay aligned with the playlists that
                                        // remain.
                                        MainActivity.playLists.remove(classifications.get(position));

                                        classifications.clear();

                                        for (Map.Entry entry : MainActivity.playLists.entrySet())
                                            classifications.add(entry.getKey().toString());

                                        lts =new ListAdapter(getApplicationContext(),classifications);
                                        lt.setAdapter(lts);

                                        lts .notifyDataSetChanged();

                                        try {
                                            // MODE_PRIVATE replaces the previous file contents
                                            // with the whole map.
                                            // ObjectOutputStream needs the map, its lists and Song
                                            // to be Serializable.
                                            FileOutputStream fos = getApplicationContext().openFileOutput("playLists",Context.MODE_PRIVATE);

                                            ObjectOutputStream os = new ObjectOutputStream(fos);

                                            os.writeObject(MainActivity.playLists);

                                            os.close();
                                            fos.close();

                                        } catch (Exception ex) {
                                        }
                                    }
                                    //ADD LIST
                                    else if (add)
                                    {
                                        // In single or selected mode, songs come from songList at
                                        // the positions recorded earlier. Positions are read now,
                                        // so they must still refer to the same list.
                                        if (!allSongs)
                                        {

                                            if (selected)
                                            {
                                                for (Integer p:leSelected)
                                                {
                                                    // Songs already in the target playlist are skipped,
                                                    // by Song equality, so repeated adds create no
                                                    // duplicates.
                                                    if (!MainActivity.playLists.get(classifications.get(position)).contains(MainActivity.songList.get(p)))
                                                        MainActivity.playLists.get(classifications.get(position)).add(MainActivity.songList.get(p));

                                                }
                                            }
                                            else if (!MainActivity.playLists.get(classifications.get(position)).contains(addSong))
                                                MainActivity.playLists.get(classifications.get(position)).add(addSong);

                                        }
                                        else {
                                            if (fullColecction) {
                                                // SHARE_NAME is the name of the row held when the
                                                // menu opened, a key of the SHARE_STATE map.
                                                switch (SHARE_STATE)
                                                {
                                                    case 0:
                                                        for (Song value : MainActivity.artistCollection.get(SHARE_NAME)) {
                                                            if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                                MainActivity.playLists.get(classifications.get(position)).add(value);
                                                        }
                                                        break;
                                                    case 1:
                                                        for (Song value : MainActivity.albumCollection.get(SHARE_NAME)) {
                                                            if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                                MainActivity.playLists.get(classifications.get(position)).add(value);

                                                        }
                                                        break;

                                                    case 2:
                                                        for (Song value : MainActivity.genreCollection.get(SHARE_NAME)) {
                                                            if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                                MainActivity.playLists.get(classifications.get(position)).add(value);

                                                        }
                                                        break;

                                                    case 3:
                                                        for (Song value : MainActivity.folderCollection.get(SHARE_NAME)) {
                                                            if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                                MainActivity.playLists.get(classifications.get(position)).add(value);

                                                        }
                                                        break;

                                                    case 4:
                                                        for (Song value : MainActivity.playLists.get(SHARE_NAME)) {
                                                            if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                                MainActivity.playLists.get(classifications.get(position)).add(value);

                                                        }
                                                        break;
                                                }

                                            } else
                                                for (Song value : MainActivity.songList) {
                                                    if (!MainActivity.playLists.get(classifications.get(position)).contains(value))
                                                        MainActivity.playLists.get(classifications.get(position)).add(value);
                                                }
                                        }

                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.a1)+" "+classifications.get(position)+" "+getResources().getString(R.string.a2), Toast.LENGTH_SHORT).show();

                                        // All add-related flags are cleared after one add, so the
                                        // next tap on a playlist name plays it.
                                        allSongs=false;
                                        add=false;
                                        selected=false;
                                        fullColecction=false;

                                        if (leSelected!=null)
                                            leSelected.clear();

                                        // The whole map is written again; a failure is ignored,
                                        // and the change remains only in memory.
                                        try {
                                            FileOutputStream fos = getApplicationContext().openFileOutput("playLists",Context.MODE_PRIVATE);

                                            ObjectOutputStream os = new ObjectOutputStream(fos);

                                            os.writeObject(MainActivity.playLists);

                                            os.close();
                                            fos.close();

                                        } catch (Exception ex) {}


                                    }
                                }

                                break;

                        }
                    }
                }

            }
        });


        //Scroll to the current song
        if (queenMessage==null)
            lt.setSelection(MainActivity.CURRENT_POS);

        //Register Context Menu
        registerForContextMenu(lt);

    }


    /**
     * Fills the menu from the current view. Song rows get share, add, add-all, select and create,
     * plus delete inside a playlist. Collection or playlist names get add-to and add-to-current.
     * The top category list gets nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (!shallow) {
            if (!changelist) {
                menu.add(0, CONTEXT_MENU_SHARESONG, 0, getResources().getString(R.string.shareSong));
                menu.add(0, CONTEXT_MENU_ADDTOPLAYLIST, 0, getResources().getString(R.string.playList));

                menu.add(0, CONTEXT_MENU_ADDLIST, 0, getResources().getString(R.string.addList));
                menu.add(0, CONTEXT_MENU_SELECTSONG, 0, getResources().getString(R.string.selectSongs));
                menu.add(0, CONTEXT_MENU_CREATEPLAYLIST, 0, getResources().getString(R.string.CreatePlaylist));

                //Into playlist
                if (inPlaylist)
                    menu.add(0, CONTEXT_MENU_DELETESONG, 0, getResources().getString(R.string.deleteSong));
            } else{

                menu.add(0, CONTEXT_MENU_ADDTO, 0, getResources().getString(R.string.addTo));
                menu.add(0, CONTEXT_MENU_ADDTOCURRENT, 0, getResources().getString(R.string.addToCurrent));
            }
        }

    }

    /**
     * Dispatches on the item id chosen from the menu built above. SHARE_POST, set by the long
     * press, names the row that each action works on.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case CONTEXT_MENU_SHARESONG:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("*/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.musicShare));
                // The shared file is the song at the long-pressed row of the current list, by its
                // media store entry: from Android 7 on a file Uri may not leave the app.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MainActivity.songList.get(SHARE_POST).getID()));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareVia)));
                break;
            case CONTEXT_MENU_ADDTOPLAYLIST:
                //Go to add mode
                addToPlaylist();

                break;
            case CONTEXT_MENU_DELETESONG:
                // SHARE_POST is a row of the shown list, the playlist itself or a search in it: the
                // held song leaves that list and, when it is a search, the playlist too, so the
                // new size below already reflects the removal.
                Song held=MainActivity.songList.remove(SHARE_POST);
                // songList and the stored playlist are the same object when the playlist was
                // opened directly, so the song is removed only once then.
                if (MainActivity.songList!=MainActivity.playLists.get(currentPlaylist))
                    MainActivity.playLists.get(currentPlaylist).remove(held);

                // pt's maximum follows the list size after the removal.
                MainActivity.pt.setMax(MainActivity.songList.size());

                sp.notifyDataSetChanged();

                try {
                    FileOutputStream fos = getApplicationContext().openFileOutput("playLists",Context.MODE_PRIVATE);

                    ObjectOutputStream os = new ObjectOutputStream(fos);

                    os.writeObject(MainActivity.playLists);

                    os.close();
                    fos.close();

                } catch (Exception ex) {}

                break;
            case CONTEXT_MENU_ADDLIST:
                // Sets allSongs, so the next playlist tap merges the whole playing list instead of
                // one song.
                allSongs=true;
                addToPlaylist();

                break;
            case CONTEXT_MENU_SELECTSONG:
                // The adapter is notified before leSelected is replaced with an empty list, so
                // every earlier selection is dropped.
                selected=true;
                sp.notifyDataSetChanged();
                leSelected=new ArrayList<Integer>();

                //Show playlist
                pControl.setVisibility(View.VISIBLE);

                break;
            case CONTEXT_MENU_ADDTO:
                fullColecction=true;
                add=true;
                allSongs=true;
                // SHARE_STATE and SHARE_NAME keep which collection SHARE_POST names, because
                // addToPlaylist below overwrites states with 4 and the shown names. The
                // fullColecction branch of the item click reads them to find the collection again.
                SHARE_STATE=states;
                SHARE_NAME=classifications.get(SHARE_POST);

                addToPlaylist();

                break;
            case CONTEXT_MENU_ADDTOCURRENT:
                // The collection of the held row, by states as in the add-to branch: its songs not yet
                // in the playing list are added to it.
                HashMap<String, ArrayList<Song>> collection = states==0 ? MainActivity.artistCollection : states==1 ? MainActivity.albumCollection
                        : states==2 ? MainActivity.genreCollection : states==3 ? MainActivity.folderCollection : MainActivity.playLists;
                for (Song value : collection.get(classifications.get(SHARE_POST)))
                    if (!MainActivity.songList.contains(value))
                        MainActivity.songList.add(value);
                MainActivity.pt.setMax(MainActivity.songList.size());
                break;
            case CONTEXT_MENU_CREATEPLAYLIST:
                createPlaylist();
                break;

        }
        return super.onContextItemSelected(item);


    }

    @Override
    public void onBackPressed() {
        // Clears search after the default back handling, so the insert button opens its dialog on
        // the next visit.
        super.onBackPressed();
        search=false;
    }

    //Create playlist
    public void createPlaylist()
    {
        if (!MainActivity.songList.isEmpty())
        {
            changelist=true;
            states=4;
            pControl.setVisibility(View.VISIBLE);

            final TextView filtrato=(TextView)findViewById(R.id.filtrato);
            // These two text views swap styles to mark the view shown: here altoMusic takes the
            // highlighted style, as in ChangeList, and changeListGrando swaps them back.
            filtrato.setBackgroundResource(R.drawable.roundedb2);
            filtrato.setTextColor(Color.parseColor("#000000"));

            final TextView todo=(TextView)findViewById(R.id.altoMusic);
            todo.setBackgroundResource(R.drawable.roundedb5a);
            todo.setTextColor(Color.parseColor("#eeeeee"));

            classifications=new ArrayList<String>();

            if (MainActivity.playLists==null)
                MainActivity.playLists=new HashMap<>();

            for (Map.Entry entry : MainActivity.playLists.entrySet())
                classifications.add(entry.getKey().toString());

            lts =new ListAdapter(getApplicationContext(),classifications);
            lt.setAdapter(lts);


            // With allSongs clear, the song at SHARE_POST is captured now, because songList is no
            // longer the shown list once names replace the rows.
            if (!allSongs)
                addSong=MainActivity.songList.get(SHARE_POST);

            TextView mCenter=(TextView) findViewById(R.id.mPlaylist);
            setMessage(mCenter,getResources().getString(R.string.addInplaylist));
        }
    }

    //Add To playlist
    public void addToPlaylist()
    {
        if (!MainActivity.songList.isEmpty())
        {
            changelist=true;
            states=4;
            pControl.setVisibility(View.VISIBLE);

            final TextView filtrato=(TextView)findViewById(R.id.filtrato);
            filtrato.setBackgroundResource(R.drawable.roundedb2);
            filtrato.setTextColor(Color.parseColor("#000000"));

            // Set here, so the item click takes the add branch rather than playing the tapped
            // playlist.
            add=true;

            final TextView todo=(TextView)findViewById(R.id.altoMusic);
            todo.setBackgroundResource(R.drawable.roundedb5a);
            todo.setTextColor(Color.parseColor("#eeeeee"));



            classifications=new ArrayList<String>();

            if (MainActivity.playLists==null)
                MainActivity.playLists=new HashMap<>();

            for (Map.Entry entry : MainActivity.playLists.entrySet())
                classifications.add(entry.getKey().toString());

            lts =new ListAdapter(getApplicationContext(),classifications);
            lt.setAdapter(lts);


            if (!allSongs)
                addSong=MainActivity.songList.get(SHARE_POST);


            TextView mCenter=(TextView) findViewById(R.id.mPlaylist);
            setMessage(mCenter,getResources().getString(R.string.addingSong));
        }
    }

    //Scrolling view for large texts
    public void setMessage(TextView mCenter,String mx)
    {
        mCenter.setText(mx);
        mCenter.setHorizontallyScrolling(true);
        mCenter.setSelected(true);
        mCenter.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mCenter.setLines(1);
        mCenter.setTextColor(Color.WHITE);
        mCenter.setMarqueeRepeatLimit(-1);
        mCenter.setFocusable(true);
        mCenter.setFocusableInTouchMode(true);
    }

    //Add selected songs to a playlist or create a new playlist
    public void addtoList(View v)
    {
        if (selected&&!add)
            addToPlaylist();

        else
        {
                //Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle( getResources().getString(R.string.addplayList));

                // Set up the input
                final EditText input = new EditText(this);
                // Specify the type of input expected: plain text
                input.setInputType(InputType.TYPE_CLASS_TEXT );
                builder.setView(input);

                // Set up the buttons

                builder.setPositiveButton( getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name already in the map is ignored without notice, so an existing
                        // playlist is never replaced.
                        if (!MainActivity.playLists.containsKey(input.getText().toString()))
                        {
                            MainActivity.playLists.put(input.getText().toString(),new ArrayList<Song>());

                            // The rows are rebuilt from all playlist names so the new playlist
                            // shows at once; states is left as it was.
                            classifications.clear();

                            for (Map.Entry entry : MainActivity.playLists.entrySet())
                                classifications.add(entry.getKey().toString());


                            lts =new ListAdapter(getApplicationContext(),classifications);
                            lt.setAdapter(lts);

                            lts .notifyDataSetChanged();

                            // Saved at once, so an empty new playlist exists in the file too.
                            try {
                                FileOutputStream fos = getApplicationContext().openFileOutput("playLists",Context.MODE_PRIVATE);

                                ObjectOutputStream os = new ObjectOutputStream(fos);

                                os.writeObject(MainActivity.playLists);

                                os.close();
                                fos.close();

                            } catch (Exception ex) {}

                        }   }
                });
                builder.setNegativeButton( getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();

        }
    }

    //Shift Between lists according the state
    public void ChangeList(View v)
    {
        shallow=true;
        selected=false;

        if (leSelected!=null)
            leSelected.clear();

        inPlaylist=false;

        delete=false;
        add=false;

        pControl.setVisibility(View.GONE);

        ImageButton ib=(ImageButton) findViewById(R.id.delete);
        ib.setBackgroundResource(R.drawable.third_b3);

        final TextView filtratoClick=(TextView)findViewById(R.id.filtrato);
        filtratoClick.setBackgroundResource(R.drawable.roundedb2);
        filtratoClick.setTextColor(Color.parseColor("#000000"));

        changelist=true;
        // The item click compares the row text with these labels, not the row position, so their
        // order here only sets the display order.
        classifications=new ArrayList<String>();

        classifications.add(getResources().getString(R.string.artist));
        classifications.add(getResources().getString(R.string.album));
        classifications.add(getResources().getString(R.string.genre));
        classifications.add(getResources().getString(R.string.folder));
        classifications.add(getResources().getString(R.string.playlist2));

        lts =new ListAdapter(this,classifications);
        lt.setAdapter(lts);


        final  TextView todoClick=(TextView)findViewById(R.id.altoMusic);
        todoClick.setBackgroundResource(R.drawable.roundedb5a);
        todoClick.setTextColor(Color.parseColor("#eeeeee"));
    }


    //Add a filtered list to the main list
     public void insertMatch(View v)
    {
        if (!changelist)
        {
            if (search)
            {
                SearchView sv=(SearchView) findViewById(R.id.sv);
                String currentQuery = sv.getQuery().toString();
                // The query is changed without submitting it, so the user can type the next filter
                // after the separator.
                sv.setQuery(currentQuery+ "|", false);
            }
            else
            {
                //Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle( getResources().getString(R.string.sMixture));

                // Set up the input
                final EditText input = new EditText(this);
                // Specify the type of input expected: plain text
                input.setInputType(InputType.TYPE_CLASS_TEXT );
                builder.setView(input);

                // Set up the buttons

                builder.setPositiveButton(  getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The raw text is kept for splitting on '|', and the trimmed, lowercased
                        // form is used when there is no separator.
                        String query=input.getText().toString();
                        String queryLower=query.trim().toLowerCase();

                            if (!MainActivity.mn.isDeepSearch())
                            {
                                // Matches come from backupList but are appended to songList, so
                                // songs from the full library join the list now playing.
                                for (Song g : MainActivity.backupList)
                                {
                                    String comparation=g.getTitle().toLowerCase();
                                    String comparation2 =g.getArtist();
                                    comparation2=(comparation2==null?"":comparation2.toLowerCase());

                                    if (comparation.contains(queryLower) || comparation2.contains(queryLower))
                                    {
                                        // Songs already in the playing list are skipped. When
                                        // songList is backupList itself, as after
                                        // changeListGrando, every match is already present and
                                        // nothing is appended.
                                        if (!MainActivity.songList.contains(g))
                                        {
                                            List.add=true;
                                            MainActivity.songList.add(g);
                                        }
                                    }

                                }
                            }
                            else
                            {
                                boolean deepUse=false; //Must check if string  has "|" for testing all the strings
                                //Testing into query string
                                int filterStart=0;
                                ArrayList<String> deepFilter=new ArrayList<String>();

                                // The same splitting as in the search submit: each '|' closes a
                                // filter, and the text after the last one becomes the final filter
                                // when it is longer than the separator.
                                for (int p=0;p<query.length();p++)
                                {
                                    if (query.charAt(p)=='|')
                                    {
                                        deepUse=true;

                                        String filter;
                                        if (filterStart<p)
                                        {
                                            filter= query.substring(filterStart,p).toLowerCase();
                                            filter=filter.replace("|"," ");
                                            filter=filter.trim();

                                            deepFilter.add(filter);

                                        }
                                        if (p<=queryLower.length()-1)
                                            filterStart=p;
                                    }
                                }

                                //Catching the value after the last separator
                                if (deepUse&&(filterStart<query.length()-1))
                                {
                                    String filter= query.substring(filterStart,query.length()).toLowerCase();
                                    filter=filter.replace("|"," ");
                                    filter=filter.trim();

                                    deepFilter.add(filter);
                                }

                                for (Song g : MainActivity.backupList)
                                {
                                    String comparation=g.getTitle().toLowerCase();
                                    String comparation2 =g.getArtist();
                                    String comparation3 =g.getPath().toLowerCase();
                                    String comparation4 =g.getAlbum();
                                    String comparation5 =g.getGenre();

                                    comparation2=(comparation2==null?"":comparation2.toLowerCase());
                                    comparation5=(comparation5==null?"":comparation5.toLowerCase());
                                    comparation4=(comparation4==null?"":comparation4.toLowerCase());

                                    //Check if deepfilter Applies
                                    if (!deepUse)
                                    {
                                        if (comparation.contains(queryLower) || comparation2.contains(queryLower) || comparation3.contains(queryLower) || comparation5.contains(queryLower) || comparation4.contains(queryLower))
                                        {
                                            if (!MainActivity.songList.contains(g))
                                            {
                                                List.add=true;
                                                MainActivity.songList.add(g);
                                            }
                                        }
                                    }
                                    else//Try with all list
                                    {
                                        for(String value:deepFilter)
                                        {
                                           if (!value.isEmpty())
                                           {
                                               if (comparation.contains(value) || comparation2.contains(value) || comparation3.contains(value) || comparation5.contains(value) || comparation4.contains(value))
                                               {
                                                   if (!MainActivity.songList.contains(g))
                                                   {
                                                       List.add=true;
                                                       MainActivity.songList.add(g);
                                                   }
                                               }
                                           }

                                        }
                                    }


                                }

                            }

                            // List.add is set whenever at least one song was appended, and it
                            // gates the redraw. It is the add mode flag too, so it is cleared.
                            if (List.add)
                            {
                                sp.notifyDataSetChanged();
                                List.add=false;
                            }

                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


                builder.show();

            }

        }
    }

    //Action onCLICK
    public void delete(View v)
    {
        if (selected&&!add)
        {
            leSelected.clear();
            sp.notifyDataSetChanged();
        }
        else
            if (!delete)
            {
               delete=true;

               //Cambiar boton
               ImageButton ib=(ImageButton) findViewById(R.id.delete);
               ib.setBackgroundResource(R.drawable.circlew);

               // Delete and add are exclusive, so entering delete drops a pending add.
               add=false;
            }

            else
            {
                delete=false;

                //Cambiar boton
                ImageButton ib=(ImageButton) findViewById(R.id.delete);
                ib.setBackgroundResource(R.drawable.third_b3);
            }
    }

     //Return to the full song list
     public void changeListGrando(View v)
    {
        shallow=false;

        selected=false;

        if (leSelected!=null)
            leSelected.clear();

        inPlaylist=false;
        delete=false;
        add=false;

        ImageButton ib=(ImageButton) findViewById(R.id.delete);
        ib.setBackgroundResource(R.drawable.third_b3);

        pControl.setVisibility(View.GONE);

        // Reset as in every switch of the playing list, before the new list is set.
        MainActivity.musicSrv.rcount=0;
        MainActivity.musicSrv.rdnMusicPlayed.clear();

        final TextView todoClick=(TextView)findViewById(R.id.altoMusic);
        todoClick.setBackgroundResource(R.drawable.roundedb2);
        todoClick.setTextColor(Color.parseColor("#000000"));

        changelist=false;

        // backupList itself, not a copy, becomes songList, so appends made by insertMatch or
        // add-to-current now change backupList as well.
        MainActivity.songList=MainActivity.backupList;
        MainActivity.pt.setMax(MainActivity.songList.size());
        // Restarts at the first row so CURRENT_POS indexes the restored list.
        MainActivity.CURRENT_POS=0;

        sp=new SongAdapter(this.getApplication().getApplicationContext(),MainActivity.songList);
        lt.setAdapter(sp);

        sp.notifyDataSetChanged();

        final TextView filtratoClick=(TextView)findViewById(R.id.filtrato);

        filtratoClick.setBackgroundResource(R.drawable.roundedb5a);
        filtratoClick.setTextColor(Color.parseColor("#eeeeee"));

    }

}
