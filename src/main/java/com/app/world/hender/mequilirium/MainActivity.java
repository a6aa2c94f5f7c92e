/*
 * Keeps the player's state in public statics that the service and the other screens read and
 * write, so the state outlives any one instance of this activity. onCreate reads the settings and
 * registers the receiver for the service's four actions. It then opens LoadingScreen, starts and
 * binds MusicService, and either asks for storage permission or loads the songs at once. loadSongs
 * builds every collection on a worker thread and hands them all over on the main thread before it
 * sets songLoaded. The button handlers flip the mode flags or call the service, and showModes
 * relabels the buttons from those flags and the bound service. The sleep timer counts down on its
 * own thread and stops the music through the main looper when it reaches zero.
 */
package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher and main screen. It reads the settings, opens LoadingScreen, binds MusicService and
 * loads the device's songs; its controls drive the playback and the sleep timer, and it follows
 * the service's broadcasts. The playing state lives in its statics, which every screen reads.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Volatile because code on other threads polls it, such as the test launcher's wait loop. It
     * turns true only after loadSongs has handed over every collection, or when the permission is
     * refused.
     */
    public static volatile boolean songLoaded=false;
    /**
     * True only on a run that finds no "started" key in CONFIG_MASTER; readConfig writes the key
     * at once, so every later run reads false.
     */
    public static boolean firtTime=false;
    /**
     * True from a start until a stop by the user, a STOP_PLAYING broadcast or the end of the sleep
     * timer; showModes labels the play button from it.
     */
    public static boolean play=false;
    public static boolean repeat=false;
    public static boolean random=false;
    public static boolean inverted=false;
    /**
     * Set only by a stop through playStop and cleared on each start, so it tells a user's stop
     * apart from a stop that came from the service.
     */
    public static boolean paused=false;
    /**
     * Volatile because the main thread sets and clears it while the countdown thread reads it on
     * every pass.
     */
    public static volatile boolean timer=false;
    /**
     * The settings, read from the CONFIG_MASTER preferences at start.
     */
    public static Settings mn;
    public static int screenOrientation=0;
    /**
     * Index into songList; showSong treats any value at or past the list's size as no song.
     */
    public static int CURRENT_POS=0;
    /**
     * Position of the playing song in milliseconds; startMusic resumes from it.
     */
    public static int PROGRESS=0;
    /**
     * Milliseconds left on the sleep timer.
     */
    public static volatile long time=0;
    public static Bitmap background;
    /**
     * Art embedded in the playing song's file, replaced on each CHANGE_SONG_INFO; null when the
     * file has none or cannot be read.
     */
    public static Bitmap songImage;
    public static String BACKGROUND="background";
    /**
     * backupList is the whole library, songList the playing list.
     */
    public static ArrayList<Song> songList=new ArrayList<>();
    /**
     * loadSongs gives songList its own copy of this list, so reordering or filtering songList
     * leaves the whole library intact.
     */
    public static ArrayList<Song> backupList=new ArrayList<>();
    /**
     * Each collection maps a name to its songs in title order, because loadSongs groups them in
     * the order of its title-sorted query.
     */
    public static HashMap<String, ArrayList<Song>> artistCollection=new HashMap<>();
    public static HashMap<String, ArrayList<Song>> albumCollection=new HashMap<>();
    public static HashMap<String, ArrayList<Song>> genreCollection=new HashMap<>();
    public static HashMap<String, ArrayList<Song>> folderCollection=new HashMap<>();
    /**
     * Read from the private file "playLists"; it stays empty while that file is missing or
     * unreadable.
     */
    public static HashMap<String, ArrayList<Song>> playLists=new HashMap<>();
    /**
     * Null until the binding connects and again after a disconnect; playStop and the seek bar
     * check it first.
     */
    public static MusicService musicSrv;
    /**
     * The current song's place in the playing list.
     */
    public static ProgressBar pt;
    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult does not compare it,
     * because this activity makes only this one request.
     */
    final int READ_STORAGE=1;

    TextView songTitle;
    TextView songArtist;
    Button playButton;
    SeekBar songTime;
    /**
     * Lets the loading and countdown threads run UI and service calls on the main thread.
     */
    Handler mainHandler=new Handler(Looper.getMainLooper());

    /**
     * Uses the system resources, so it needs no activity and gives the whole display's height in
     * pixels.
     */
    public static int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * showModes runs on connect because the repeat and random labels also depend on fields of the
     * service, which is unknown before this point.
     */
    private ServiceConnection musicConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicSrv=((MusicService.MusicBinder) service).getService();
            showModes();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicSrv=null;
        }
    };

    //follows the service
    public BroadcastReceiver musicReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals("CHANGE_SONG_INFO")){
                // Sent once a song is prepared and playing, whoever started it.
                play=true;
                paused=false;
                playButton.setText(R.string.stop);
                // The art comes from the file of the song at CURRENT_POS, so the service must have
                // moved CURRENT_POS before it sends this broadcast.
                songImage=embeddedPicture(songList.get(CURRENT_POS).getPath());
                showSong();
                musicSrv.setMeta();
                musicSrv.showPlayingNotification(MainActivity.this);
            }else if(action.equals("CHANGE_SONG_INFO2")){
                // Refreshes only the title, the artist and the place in the list; the play state
                // and the art stay as they are.
                showSong();
            }else if(action.equals("CHANGE_PROGRESS_STATUS")){
                // A report that arrives after a stop would overwrite the position to resume from.
                if(play){
                    PROGRESS=musicSrv.getCurrentPos();
                    // The maximum is set on every report because each song has its own duration.
                    songTime.setMax(musicSrv.getDuration());
                    songTime.setProgress(PROGRESS);
                }
            }else if(action.equals("STOP_PLAYING")){
                // paused and PROGRESS stay as they are, so the last saved position remains the one
                // to resume from.
                play=false;
                playButton.setText(R.string.play);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // The flag is static and outlives an earlier instance of this activity, so it is cleared
        // here or a new launch would look loaded before its own load ends.
        songLoaded=false;
        // Must come before loadSongs, whose query uses the minimum song duration from mn.
        readConfig();
        songTitle=(TextView) findViewById(R.id.mainTitle);
        songArtist=(TextView) findViewById(R.id.mainArtist);
        playButton=(Button) findViewById(R.id.playStop);
        pt=(ProgressBar) findViewById(R.id.songPlace);
        songTime=(SeekBar) findViewById(R.id.songTime);
        songTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches by the user seek; the receiver's own setProgress calls also fire
                // this listener, and without the check each report would seek back to itself.
                if(fromUser&&musicSrv!=null)
                    musicSrv.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("CHANGE_SONG_INFO");
        intentFilter.addAction("CHANGE_SONG_INFO2");
        intentFilter.addAction("CHANGE_PROGRESS_STATUS");
        intentFilter.addAction("STOP_PLAYING");
        // Registered here and unregistered in onDestroy, so the screen follows the service for its
        // whole lifetime.
        registerReceiver(musicReceiver, intentFilter);

        startActivity(new Intent(this, LoadingScreen.class));
        Intent service=new Intent(this, MusicService.class);
        // Started as well as bound, so the service keeps running after onDestroy unbinds it.
        startService(service);
        bindService(service, musicConnection, Context.BIND_AUTO_CREATE);

        // Below API 23 the permission is granted at install, so only newer systems ask at run
        // time.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE);
        else
            loadSongs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results array can be empty when the request is interrupted, which counts as a
        // refusal here.
        if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
            loadSongs();
        else
            // Without the permission the library stays empty, and loading is over.
            songLoaded=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens can change the shared flags while this one is hidden, so the labels are
        // refreshed on each return.
        showModes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(musicReceiver);
        unbindService(musicConnection);
    }

    //settings saved by MConfiguration
    public void readConfig(){
        SharedPreferences myConfig=getSharedPreferences("CONFIG_MASTER", MODE_PRIVATE);
        firtTime=!myConfig.getBoolean("started", false);
        if(firtTime)
            myConfig.edit().putBoolean("started", true).commit();
        mn=new Settings();
        mn.setmColor(myConfig.getString("mColor", "#212121"));
        mn.setbColor(myConfig.getString("bColor", "#212121"));
        mn.setSolidColor(myConfig.getBoolean("isSolid", false));
        mn.setDeepSearch(myConfig.getBoolean("isDeepSearch", false));
        mn.setShakeActive(myConfig.getBoolean("shakeActive", false));
        mn.setImageBackground(myConfig.getBoolean("isBackground", false));
        mn.setImagePath(myConfig.getString("background", ""));
        // The default of 30000 ms means that a 20-second track is left out of the library and a
        // 45-second track is kept.
        mn.setSongDuration(myConfig.getInt("songDuration", 30000));
        mn.setNewSong(myConfig.getBoolean("newSong", false));
        mn.setFolderBackground(myConfig.getBoolean("folderBackground", false));
    }

    //songs of the media store, on a background thread
    public void loadSongs(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Everything is built in local collections, so the main thread never sees
                // half-filled maps; they are swapped in all together below.
                final ArrayList<Song> songs=new ArrayList<>();
                final HashMap<String, ArrayList<Song>> artists=new HashMap<>();
                final HashMap<String, ArrayList<Song>> albums=new HashMap<>();
                final HashMap<String, ArrayList<Song>> genres=new HashMap<>();
                final HashMap<String, ArrayList<Song>> folders=new HashMap<>();
                ContentResolver resolver=getContentResolver();
                String[] columns={MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
                // Keeps only rows flagged as music that last at least the set duration, sorted by
                // title; the duration goes in as a selection argument.
                Cursor cursor=resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Audio.Media.IS_MUSIC+" != 0 AND "+MediaStore.Audio.Media.DURATION+" >= ?",
                        new String[]{String.valueOf(mn.getSongDuration())}, MediaStore.Audio.Media.TITLE);
                if(cursor!=null){
                    while(cursor.moveToNext()){
                        long id=cursor.getLong(0);
                        String genre=null;
                        // One extra query per song; only the first genre row is used, and genre
                        // stays null when there is none.
                        Cursor genreCursor=resolver.query(MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) id),
                                new String[]{MediaStore.Audio.Genres.NAME}, null, null, null);
                        if(genreCursor!=null){
                            if(genreCursor.moveToFirst())
                                genre=genreCursor.getString(0);
                            genreCursor.close();
                        }
                        // The column indexes follow the order of the columns array: 0 id, 1 title,
                        // 2 artist, 3 album, 4 file path.
                        Song song=new Song(id, cursor.getString(1), cursor.getString(2), cursor.getString(3), genre, cursor.getString(4));
                        songs.add(song);
                        group(artists, song.getArtist(), song);
                        group(albums, song.getAlbum(), song);
                        if(genre!=null)
                            group(genres, genre, song);
                        // Groups by the parent folder's name alone, so "/a/Music/x.mp3" and
                        // "/b/Music/y.mp3" share the key "Music".
                        group(folders, new File(song.getPath()).getParentFile().getName(), song);
                    }
                    cursor.close();
                }
                final HashMap<String, ArrayList<Song>> lists=readPlayLists();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. CURRENT_POS goes back to 0 because the old
                        // index may not fit the new list, and songLoaded is set last, so anyone
                        // waiting sees every collection already in place.
                        backupList=songs;
                        songList=new ArrayList<>(songs);
                        artistCollection=artists;
                        albumCollection=albums;
                        genreCollection=genres;
                        folderCollection=folders;
                        playLists=lists;
                        CURRENT_POS=0;
                        showSong();
                        songLoaded=true;
                    }
                });
            }
        }).start();
    }

    private static void group(HashMap<String, ArrayList<Song>> collection, String name, Song song){
        // String.valueOf turns a null name into the key "null", so songs without an artist or
        // album still get grouped.
        String key=String.valueOf(name);
        if(!collection.containsKey(key))
            collection.put(key, new ArrayList<Song>());
        collection.get(key).add(song);
    }

    //playlists written by List
    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<Song>> readPlayLists(){
        // Any failure, from a missing file to a class that no longer matches, gives an empty map
        // instead of stopping the load.
        try {
            ObjectInputStream is=new ObjectInputStream(openFileInput("playLists"));
            HashMap<String, ArrayList<Song>> lists=(HashMap<String, ArrayList<Song>>) is.readObject();
            is.close();
            return lists;
        } catch (Exception ex) {
            // No file before the first playlist is made.
            return new HashMap<>();
        }
    }

    //the picture stored in the song's file, if any
    private Bitmap embeddedPicture(String path){
        // Stays null when the file has no embedded art or cannot be read.
        Bitmap picture=null;
        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art=retriever.getEmbeddedPicture();
            if(art!=null)
                picture=BitmapFactory.decodeByteArray(art, 0, art.length);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picture;
    }

    public void showSong(){
        // The progress bar counts songs: with 3 songs and CURRENT_POS 0 it shows 1 of 3; with an
        // empty list it shows noSongs and 0.
        pt.setMax(songList.size());
        if(CURRENT_POS<songList.size()){
            songTitle.setText(songList.get(CURRENT_POS).getTitle());
            songArtist.setText(songList.get(CURRENT_POS).getArtist());
            pt.setProgress(CURRENT_POS+1);
        }else{
            songTitle.setText(R.string.noSongs);
            songArtist.setText("");
            pt.setProgress(0);
        }
    }

    public void showModes(){
        playButton.setText(play ? R.string.stop : R.string.play);
        // Before the service binds, both read false, so an active mode shows its basic label.
        boolean single=musicSrv!=null&&musicSrv.rSingle;
        boolean noRepeats=musicSrv!=null&&musicSrv.nrp;
        ((Button) findViewById(R.id.repeat)).setText(!repeat ? R.string.repeatOff : single ? R.string.repeatOne : R.string.repeatAll);
        ((Button) findViewById(R.id.random)).setText(!random ? R.string.randomOff : noRepeats ? R.string.randomNoRepeat : R.string.randomOn);
        ((Button) findViewById(R.id.order)).setText(inverted ? R.string.orderInverted : R.string.orderNormal);
    }

    public void playStop(View v){
        // Taps before the service binds, or with no songs, do nothing.
        if(musicSrv==null||songList.isEmpty())
            return;
        if(!play){
            play=true;
            paused=false;
            musicSrv.startMusic();
        }else{
            play=false;
            paused=true;
            // The position is saved before stopMusic, so the next startMusic resumes from it.
            PROGRESS=musicSrv.getCurrentPos();
            musicSrv.stopMusic();
        }
        showModes();
    }

    public void next(View v){
        musicSrv.skipToNext();
    }

    public void previous(View v){
        musicSrv.SkipToPrevius();
    }

    //off, all, one
    public void changeRepeat(View v){
        // Three states held in two booleans: repeat off; repeat on with rSingle false; both on. A
        // third tap clears both.
        if(!repeat)
            repeat=true;
        else if(!musicSrv.rSingle)
            musicSrv.rSingle=true;
        else{
            repeat=false;
            musicSrv.rSingle=false;
        }
        showModes();
    }

    //off, random, random without repeats
    public void changeRandom(View v){
        // Same three-state cycle: random off; random on with nrp false; both on, which showModes
        // labels randomNoRepeat.
        if(!random)
            random=true;
        else if(!musicSrv.nrp)
            musicSrv.nrp=true;
        else{
            random=false;
            musicSrv.nrp=false;
        }
        showModes();
    }

    public void changeOrder(View v){
        // Only flips the flag and relabels; nothing here reorders songList.
        inverted=!inverted;
        showModes();
    }

    /**
     * Holds the newest countdown thread; older threads compare themselves with it and exit.
     */
    static Thread countDownThread;
    //counts the sleep timer down and stops the music at 0
    final Runnable countDown=new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps one second and then takes 1000 ms off; 2 minutes start at 120000,
            // so the loop runs about 120 passes.
            while(timer&&time>0){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A timer cancelled and set again within the second has a new thread.
                if(countDownThread!=Thread.currentThread())
                    return;
                // If the timer was cleared during the sleep, time is left as it was.
                if(timer)
                    time-=1000;
            }
            // Reached only at zero with the timer still set, not after a cancel; stopMusic is
            // posted so the service is called from the main thread.
            if(timer){
                timer=false;
                play=false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        musicSrv.stopMusic();
                    }
                });
            }
        }
    };

    public void sleepTimer(View v){
        // While a timer runs, the button opens the Timer screen instead of asking again.
        if(timer){
            startActivity(new Intent(this, Timer.class));
            return;
        }
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.timerMinutes));
        builder.setView(input);
        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String minutes=input.getText().toString();
                // Empty input or 0 minutes sets no timer.
                if(minutes.isEmpty()||Long.parseLong(minutes)==0){
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.noTimer), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Minutes become milliseconds: "15" gives 900000.
                time=Long.parseLong(minutes)*60000;
                timer=true;
                // The new thread replaces countDownThread before it starts, so an older thread
                // still asleep finds it is no longer current and returns.
                countDownThread=new Thread(countDown);
                countDownThread.start();
                startActivity(new Intent(MainActivity.this, Timer.class));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();
    }

    public void openList(View v){
        startActivity(new Intent(this, List.class));
    }

    public void openSettings(View v){
        startActivity(new Intent(this, MConfiguration.class));
    }

    public void openAbout(View v){
        startActivity(new Intent(this, about.class));
    }
}
