package com.app.world.hender.mequilirium;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Bound service that owns one MediaPlayer, the media session and the playback notification. Song
 * list, CURRENT_POS, PROGRESS and the play, repeat and random modes live in MainActivity statics.
 * Changes are announced by the broadcasts CHANGE_SONG_INFO, CHANGE_SONG_INFO2,
 * CHANGE_PROGRESS_STATUS and STOP_PLAYING.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,  MediaPlayer.OnPreparedListener,
        AudioManager.OnAudioFocusChangeListener{
    //media player reference
    MediaPlayer mp;
    //media session token
    MediaSessionCompat mediaSessionCompat;
    //media controller token
    MediaControllerCompat mMediaController;
    //music binder
    private IBinder musicBind=new MusicBinder();
    //has audiofocus
    boolean hasfocus=false;
    //playing when focus was lost for a while
    boolean resume=false;
    //for dynamic random control
    boolean next=false;
    //for dynamic random previous
    boolean previous=false;
    //for dynamic random seek
    boolean seek=false;
    //no repeat random
    boolean nrp=false;
    //repeat single random
    boolean rSingle=false;
    //lastId
    public long lastId=0;
    //random counter
    public long rcount=0;
    //notification builder
    public static NotificationCompat.Builder builder;
    //musicInterface
    public static Thread interfaceCharger;
    //for original shuffling
    ArrayList<Long> rdnMusicPlayed=new ArrayList<>();

    //media session listeners
    BroadcastReceiver mt=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    //Action manager
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       // Media button intents started through MediaButtonReceiver are routed into the session
       // callbacks below (onPlay, onSkipToNext and the rest).
       MediaButtonReceiver.handleIntent(mediaSessionCompat, intent);
       return super.onStartCommand(intent, flags, startId);
   }

    /**
     * Asks for permanent music focus with this service as listener, so later focus changes arrive
     * in onAudioFocusChange. A request that is not granted returns false.
     */
    private boolean successfullyRetrievedAudioFocus(){
        //interface token
        AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        //ask focus
        int result=audioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // One player is kept for the service's lifetime; startMusic resets it before every new
        // source.
        mp=new MediaPlayer();
        //this for next media
        mp.setOnCompletionListener(this);
        //prepare listener
        mp.setOnPreparedListener(this);
        //wake mode
        mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        //audio stream type
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //Button media casting
        ComponentName md=new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        ///media button intent
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Explicit component so the button broadcast reaches MediaButtonReceiver in this package.
        mediaButtonIntent.setComponent(md);
        ///media session intent
        mediaSessionCompat = new MediaSessionCompat(getApplication(), "SAMPLE_FREE", md, null);
        //required flags
        mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        ///build actions
        PlaybackStateCompat pb=new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP)
                .setState(MainActivity.play ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, getCurrentPos(), 1).build();
        ///Media Info callbacks
        mediaSessionCompat.setPlaybackState(pb);
        // onPlay acts as a toggle: it stops when already playing, otherwise it starts. The
        // notification's pause button also sends ACTION_PLAY and relies on this.
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                //if is playing
                if (mp.isPlaying()) {
                    //stop playback
                    stopMusic();
                    //make a notification with necessary art
                    showStopNotification(getApplicationContext());
                } else {
                    // Starts the current song from its source again; resuming at the saved
                    // position is decided in startMusic via lastId.
                    startMusic();
                }
            }

            ///next callback
            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                //new music
                skipToNext();
            }

            ///previous callback
            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                //Previous song
                SkipToPrevius();
            }


            //stop callback
            @Override
            public void onStop() {
                super.onStop();
                //show stop notification and call required methods
                showStopNotification(getApplicationContext());
                //stop music
                stopMusic();
            }

        });
        //button receive from external sources
        PendingIntent pendingIntent=PendingIntent.getBroadcast(this,0,mediaButtonIntent,0);
        ///call it!
        mediaSessionCompat.setMediaButtonReceiver(pendingIntent);
    }
     //media control showPlayingNotification
    public void showPlayingNotification(Context context) {
         //build new notification object
         builder=MediaStyleHelper.from(this, mediaSessionCompat);
         //if builder initialized
          if(builder!=null){
              //remove all actions
              if(builder.mActions!=null)
                  builder.mActions.clear();
              //add actions with speciffic configuration
              builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_previous,
                      "previous", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                      PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));
              // The pause slot sends ACTION_PLAY, which onPlay turns into a stop while playing.
              builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_pause,
                      "stop", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                              PlaybackStateCompat.ACTION_PLAY)));
              // setShowActionsInCompactView(0) keeps only the first action, previous, in the
              // compact view.
              builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_next,
                      "next", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                              PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
              //media style on every version except API 21
               if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.LOLLIPOP)
                   builder.setStyle(new NotificationCompat.MediaStyle()
                      .setMediaSession(mediaSessionCompat.getSessionToken()).setShowActionsInCompactView(0));
               //accent color
               builder.setColor(Color.BLACK);
               //small icon
               builder.setSmallIcon(R.drawable.playing);
               //bitmap art
               builder.setLargeIcon(MainActivity.songImage);
               //build notification
               Notification nf=builder.build();
               //back to app intent
               Intent notificationIntent = new Intent(context, MainActivity.class);
               //click to focus app
               PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
               //click focus app set
               nf.contentIntent = contentIntent;
               //notify with information
               NotificationManagerCompat.from(this).notify(1, nf);
            }
    }

    //stop showStopNotification (same concept)
    public void showStopNotification(Context context) {
        //if builder initialized
        if(builder!=null){
            //remove all actions
            if(builder.mActions!=null)
                builder.mActions.clear();
            //add actions with speciffic configuration
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_previous,
                    "previous", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));
            // Same ACTION_PLAY as the pause button; here the player is stopped, so onPlay starts
            // playback.
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_play,
                    "play", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                    PlaybackStateCompat.ACTION_PLAY)));
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_media_next,
                    "next", MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));
            //media style on every version except API 21
            if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.LOLLIPOP)
                builder.setStyle(new NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSessionCompat.getSessionToken()).setShowActionsInCompactView(0));
            //accent color
            builder.setColor(Color.BLACK);
            //small icon
            builder.setSmallIcon(R.drawable.playing);
            //bitmap art
            builder.setLargeIcon(MainActivity.songImage);
            //build notification
            Notification nf=builder.build();
            //back to app intent
            Intent notificationIntent = new Intent(context, MainActivity.class);
            //click to focus app
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            //click focus app set
            nf.contentIntent = contentIntent;
            //notify with information
            NotificationManagerCompat.from(this).notify(1, nf);
        }
    }
   //do Music player action start
    public void startMusic(){
        //reset player
        mp.reset();
        //kill if alive
        if(interfaceCharger!=null){
            // The old progress thread is interrupted before it is replaced. A Thread can be
            // started only once, so onPrepared needs the fresh one created below for every song.
            interfaceCharger.interrupt();
            //destroy reference
            interfaceCharger=null;
        }
        //refresh interface
        interfaceCharger=new Thread(coreChange);
        //source handle
        try{
            //prevent error
            if(MainActivity.songList!=null){
                //skip songs whose file was deleted
                int missing=0;
                while (true){
                    //if exists legal
                    if(!new File(MainActivity.songList.get(MainActivity.CURRENT_POS).getPath()).exists()){
                        //shift reverse or forward loop
                        //sync with last direction played
                        if(next){
                            // Missing files are skipped in the last travel direction: forward
                            // after skipToNext, backward otherwise. With three songs, repeat on
                            // and position 2, the next try is 0; without repeat it becomes 3 and
                            // is caught below.
                            if(MainActivity.CURRENT_POS==MainActivity.songList.size()-1&&MainActivity.repeat)
                                MainActivity.CURRENT_POS=0;
                            else
                                MainActivity.CURRENT_POS++;
                        }else{
                            // Backward from 0 wraps to the last song with repeat; without repeat
                            // it becomes -1 and is caught below.
                            if(MainActivity.CURRENT_POS==0&&MainActivity.repeat)
                                MainActivity.CURRENT_POS=MainActivity.songList.size()-1;
                            else
                                MainActivity.CURRENT_POS--;
                        }
                        //to prevent error if user delete a lot of songs
                        if(MainActivity.CURRENT_POS>MainActivity.songList.size()-1||++missing>=MainActivity.songList.size()){
                            // Running off either end without repeat, or finding no file in the
                            // whole list, stops playback and leaves the selection at 0.
                            MainActivity.CURRENT_POS=0;
                            MainActivity.play=false;
                            stopMusic();
                            return;
                        }else if(MainActivity.CURRENT_POS<0){
                            MainActivity.play=false;
                            MainActivity.CURRENT_POS=0;
                            stopMusic();
                            return;
                        }
                   }else{
                        //set song source
                        mp.setDataSource(MainActivity.songList.get(MainActivity.CURRENT_POS).getPath());
                        //avoid error with the same song same position
                        if(lastId==MainActivity.songList.get(MainActivity.CURRENT_POS).getID()){
                            //resume from the saved position
                            if(!rSingle&&MainActivity.songList.size()>1)
                                seek=true;
                        }else{
                            //reset prog
                            MainActivity.PROGRESS=0;
                            //set last ID
                            lastId=MainActivity.songList.get(MainActivity.CURRENT_POS).getID();
                        }
                        // Leaves once an existing file is the data source. A new song id resets
                        // PROGRESS to 0 and becomes lastId. The same id keeps PROGRESS, so
                        // onPrepared resumes from it, except with single repeat or a one-song
                        // list.
                        break;
                    }
                }
            }
        }catch (IOException e){
            // A file that can't be read is printed and stops playback, as there is nothing to
            // prepare.
            e.printStackTrace();
            MainActivity.play=false;
            stopMusic();
            return;
        }
        //check audio focus
        if(!hasfocus){
            //request audio focus
            if(!successfullyRetrievedAudioFocus())
                return;
            else
                hasfocus=true;
        }
        //prepare without blocking
        mp.prepareAsync();
        //stop dynamics changes
        next=false;
        // The direction flags are cleared only here. When focus is refused the method returns
        // earlier, and next and previous keep their values.
        previous=false;
    }

    //stop
    public void stopMusic(){
        //clear played music use for random generating
        rdnMusicPlayed.clear();
        ///reset counter
        rcount=0;
        //stop threads
        if(interfaceCharger!=null)
            interfaceCharger.interrupt();
        //broadcasting
        Intent i=new Intent();
        // stopMusic also empties the no-repeat history and rcount, so the next random round starts
        // fresh.
        i.setAction("STOP_PLAYING");
        //stop in a organized way
        mp.stop();
        //update notification info stop behavior
        showStopNotification(getApplicationContext());
        //shot to broadcast
        sendBroadcast(i);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        // Clients reach this instance through MusicBinder.getService.
        return musicBind;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances only while MainActivity.play is set; inverted order walks backwards through
        // SkipToPrevius.
        if(MainActivity.play){
            //play direction
            if(MainActivity.inverted)
                //reverse
                SkipToPrevius();
            else
                skipToNext();
        }
    }

    /**
     * Runs when the prepareAsync call in startMusic finishes.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        //activate mediaSessionCompat
        mediaSessionCompat.setActive(true);
        //update song info
        Intent i=new Intent();
        i.setAction("CHANGE_SONG_INFO");
        sendBroadcast(i);
        //seek to po if necessary
       if(seek){
           // One-shot seek, in milliseconds, to the saved PROGRESS before playback begins.
           mp.seekTo(MainActivity.PROGRESS);
           seek=false;
       }
        // The progress thread created in startMusic is started only when not paused; each prepare
        // has its own unstarted thread.
        mp.start();
        //if not paused recharge thread
        if(!MainActivity.paused)
            interfaceCharger.start();

    }

    //music interface charger
    final Runnable coreChange=new Runnable() {
        // Sends CHANGE_PROGRESS_STATUS about once a second while the player plays and is not
        // paused. An interrupt during the sleep is only printed, so the loop ends when playback
        // stops or pause is set.
        @Override
        public void run() {
            //new intent
            final Intent i = new Intent();
            //progress bar change key action
            i.setAction("CHANGE_PROGRESS_STATUS");
            //loop alive
            while (mp.isPlaying()&&!MainActivity.paused) {
                  if(!MainActivity.paused){
                      try {
                          //send broadcast to change interface status
                          sendBroadcast(i);
                          Thread.sleep(1000);
                      } catch (InterruptedException e) {
                          e.printStackTrace();
                      }
                  }
            }
        }
    };
    //smart skip handle
    public void skipToNext(){
        //check data consistency
        if(!MainActivity.songLoaded||MainActivity.songList==null||MainActivity.songList.size()<=0)
            return;
        //for selection skipping
        next=true;
        //no previous behavior
        previous=false;
        //if playing
        if(MainActivity.play){
            //random mode
            if(MainActivity.random&&!rSingle){
                // Without repeats, the history holds every song played, the ending one included:
                // once it holds the whole list playback stops, or with repeat a new round starts.
                // Plain random counts its draws in rcount and stops at size-1 without repeat.
                Random rdn = new Random();
                ///no repeat random
                if(nrp) {
                    //the song that ends counts as played
                    if(!rdnMusicPlayed.contains(MainActivity.songList.get(MainActivity.CURRENT_POS).getID()))
                        rdnMusicPlayed.add(MainActivity.songList.get(MainActivity.CURRENT_POS).getID());
                    //pick until a song not yet played
                    while (true) {
                        //avoid looping
                        if(rdnMusicPlayed.size()>=MainActivity.songList.size()&&!MainActivity.repeat){
                            //stop playing
                            stopMusic();
                            // stopMusic also clears the history and rcount.
                            return;
                        }else if(rdnMusicPlayed.size()>=MainActivity.songList.size() && MainActivity.repeat) {
                            //reset coun
                            rcount=0;
                            //refresh rdn list
                            rdnMusicPlayed.clear();
                        }
                        //cast random
                        MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size());
                        //cast increment
                        rcount+=1;
                        //leave when song not played yet
                        if (!rdnMusicPlayed.contains(MainActivity.songList.get(MainActivity.CURRENT_POS).getID()))
                            break;

                    }
                    //add song to avoid repetition
                    rdnMusicPlayed.add(MainActivity.songList.get(MainActivity.CURRENT_POS).getID());
                }else{
                    // Plain random allows repeats. The limit is checked before drawing, so with
                    // five songs and no repeat four skips are drawn and the fifth call stops.
                    if(rcount>=MainActivity.songList.size()-1&&!MainActivity.repeat){
                        //stop playing
                        stopMusic();
                        return;
                    }
                    //pure random position
                    MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size());
                    ///increase Rcount
                    rcount+=1;
                }
                startMusic();
            }else{
                    //last song with repeat
                    if(MainActivity.repeat&&( MainActivity.CURRENT_POS==MainActivity.songList.size()-1)) {
                        //if not single repeat go to first
                        if(!rSingle)
                            MainActivity.CURRENT_POS = 0;
                        // At the last song with repeat, the position wraps to 0; with single
                        // repeat the same position is replayed.
                        startMusic();
                     //non repeat behavior order
                    }else if (MainActivity.CURRENT_POS < MainActivity.songList.size() - 1) {
                        // Advances only if the song at CURRENT_POS is the one last started. A song
                        // selected in between is played instead of being skipped over.
                        if(!rSingle) {
                            //advance only from the current song
                            if(MainActivity.songList.get(MainActivity.CURRENT_POS).getID()==lastId)
                                //add and move to the next
                                MainActivity.CURRENT_POS++;
                        }
                        startMusic();
                    }else {
                        //exit
                        stopMusic();
                    }
            }
        }else{
            //not playing: only select the song
            if (MainActivity.random) {
                // Not playing: only the selection moves, and nothing is started.
                Random rdn = new Random();
                MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size() );
            }else if (MainActivity.repeat){
                // With repeat the selection wraps from last to 0; without it, it stays at the last
                // song.
                if (MainActivity.CURRENT_POS == MainActivity.songList.size() - 1) {
                    //list set
                    MainActivity.CURRENT_POS = 0;
                }else if (MainActivity.CURRENT_POS < MainActivity.songList.size() - 1) {
                    //just increment
                    MainActivity.CURRENT_POS++;
                }
            } else {
                if (MainActivity.CURRENT_POS < MainActivity.songList.size() - 1) {
                    //just increment
                    MainActivity.CURRENT_POS++;
                }
            }
            //a newly selected song starts from 0
            if(lastId!=MainActivity.songList.get(MainActivity.CURRENT_POS).getID())
                MainActivity.PROGRESS=0;
            // Marks the selection as current, so a following skip moves on from it.
            lastId=MainActivity.songList.get(MainActivity.CURRENT_POS).getID();
            //update song info
            final Intent i=new Intent();
            // CHANGE_SONG_INFO2 is the selection-only update; CHANGE_SONG_INFO is sent when
            // playback actually starts.
            i.setAction("CHANGE_SONG_INFO2");
            sendBroadcast(i);

        }
    }
    //metadata inject
    public void setMeta(){
        //build meta object(API Facility)
        MediaMetadataCompat.Builder builder=new MediaMetadataCompat.Builder();
        //artist name
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,MainActivity.songList.get(MainActivity.CURRENT_POS).getArtist());
        //title
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,MainActivity.songList.get(MainActivity.CURRENT_POS).getTitle());
        //images for lockscreen and other parts
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, MainActivity.songImage);
        //set metadata to media sessionCompat
        mediaSessionCompat.setMetadata(builder.build());

    }

    //skip to prev method
    public void SkipToPrevius(){
        //song list exists
        if(!MainActivity.songLoaded||MainActivity.songList==null||MainActivity.songList.size()<=0)
            //no list
            return;
        //clear other potential
        next=false;
        //simulate previous
        previous=true;
        //if playing
        if(MainActivity.play){
            //case random
            if(MainActivity.random&&!rSingle){
                //random object
                Random rdn = new Random();
                // Random mode keeps no order, so previous draws a random song just like skipToNext
                // and shares rcount and the history list with it.
                if(nrp) {
                    //the song that ends counts as played
                    if(!rdnMusicPlayed.contains(MainActivity.songList.get(MainActivity.CURRENT_POS).getID()))
                        rdnMusicPlayed.add(MainActivity.songList.get(MainActivity.CURRENT_POS).getID());
                    //pick until a song not yet played
                    while (true) {
                        if(rdnMusicPlayed.size()>=MainActivity.songList.size()&&!MainActivity.repeat){
                            //no repeat: stop at the end
                            stopMusic();
                            return;
                        }else if(rdnMusicPlayed.size()>=MainActivity.songList.size() && MainActivity.repeat) {
                            //reset coun
                            rcount=0;
                            //refresh rdn list
                            rdnMusicPlayed.clear();
                        }
                        //rdn position in exact range
                        MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size());
                        //increment count
                        rcount+=1;
                        //if not contains
                        if (!rdnMusicPlayed.contains(MainActivity.songList.get(MainActivity.CURRENT_POS).getID()))
                            //exit
                            break;
                    }
                    //add to list
                    rdnMusicPlayed.add(MainActivity.songList.get(MainActivity.CURRENT_POS).getID());
                }else{
                    //stop if no repeat
                    if(rcount>=MainActivity.songList.size()-1&&!MainActivity.repeat){
                        //than quit
                        stopMusic();
                        return;
                    }
                    //system random generation
                    MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size() );
                    //increment count
                    rcount+=1;
                }
                startMusic();
            }else{
                //order relative option
                if(MainActivity.repeat) {
                    //if single repeated
                    if(rSingle) {
                        // Single repeat replays the current position; rSingle suppresses the
                        // resume seek, so it starts from 0.
                        startMusic();
                    }else{
                        //case in order check number
                        if (MainActivity.CURRENT_POS == 0) {
                            //wrap to last song
                            MainActivity.CURRENT_POS = MainActivity.songList.size() - 1;
                            // Wraps from the first song to the last.
                            startMusic();
                        }else {
                            //decrease indexSelector
                            MainActivity.CURRENT_POS--;
                            startMusic();
                        }
                    }
                }else if (MainActivity.CURRENT_POS > 0) {
                    //index selector
                    MainActivity.CURRENT_POS--;
                    // Without repeat, previous from the first song stops instead of wrapping.
                    startMusic();
                } else {
                    //end(stop)
                    stopMusic();
                }
            }
        }else{
            //not playing: only select the song
            if (MainActivity.random) {
                Random rdn = new Random();
                MainActivity.CURRENT_POS = rdn.nextInt(MainActivity.songList.size());
            }else if (MainActivity.repeat){
                // The selection wraps from 0 to the last song; without repeat it stays at 0.
                if (MainActivity.CURRENT_POS == 0) {
                    //wrap to last song
                    MainActivity.CURRENT_POS = MainActivity.songList.size() - 1;
                }else {
                    //reduce by 1
                    MainActivity.CURRENT_POS--;
                }
            } else {
                //not repeated behavior
                if(MainActivity.CURRENT_POS>0)
                    //just decrease
                MainActivity.CURRENT_POS--;
            }
            //a newly selected song starts from 0
            if(lastId!=MainActivity.songList.get(MainActivity.CURRENT_POS).getID())
                MainActivity.PROGRESS=0;
            //just select to play
            lastId=MainActivity.songList.get(MainActivity.CURRENT_POS).getID();
            //update song info
            final Intent i=new Intent();
            i.setAction("CHANGE_SONG_INFO2");
            //yeah send
            sendBroadcast(i);
        }
    }

    //seek
    public void seekTo( final int progress) {
        // Seeking is done only while playing; a request while stopped or paused is ignored.
        if(mp.isPlaying()) {
            mp.seekTo(progress);
        }

    }

    //audio focus management
    @Override
    public void onAudioFocusChange(int focusChange){
        switch (focusChange){
            // Full volume is restored here after a duck.
            case AudioManager.AUDIOFOCUS_GAIN:
                if(mp!=null){
                  if(!mp.isPlaying()){
                      hasfocus=true;
                      // What a transient loss stopped is prepared again; startMusic resumes the
                      // song where it stopped.
                      if(resume)
                          startMusic();
                      resume=false;
                  }
                    mp.setVolume(1.0f,1.0f);
                }   break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss clears hasfocus so the next startMusic requests focus again.
                // STOP_PLAYING is sent only if something was playing.
                hasfocus=false;
                if(mp.isPlaying()){
                    mp.stop();
                    Intent i1=new Intent();
                    i1.setAction("STOP_PLAYING");
                    sendBroadcast(i1);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Transient loss stops and broadcasts even when nothing was playing; what played
                // resumes on gain.
                resume=mp.isPlaying();
                mp.stop();
                Intent i2=new Intent();
                i2.setAction("STOP_PLAYING");
                sendBroadcast(i2);
                hasfocus=false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            if (mp != null) {
                // Ducks to 30% volume until focus is gained again.
                mp.setVolume(0.3f, 0.3f);
            }
            break;

        }

    }

    //get duration
    public int getDuration(){
        // Duration and position are in milliseconds, as reported by MediaPlayer.
        return mp.getDuration();
    }

    //get Current position
    public int getCurrentPos(){
        return mp.getCurrentPosition();
    }

    //vinculamos el bind
    public class MusicBinder extends Binder{
        /**
         * Local binder that returns this service instance.
         */
        MusicService getService(){
            return MusicService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, abandons the focus taken in startMusic, releases the session and
        // removes notification 1 and any other notifications of the app.
        super.onDestroy();

          //stop and release
          mp.stop();
          //the progress thread sees the stop and ends before the player is released
          if(interfaceCharger!=null){
              interfaceCharger.interrupt();
              try {
                  interfaceCharger.join();
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
          mp.release();
          //release policy
          AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
          audioManager.abandonAudioFocus(this);
          //cancel mediaSessionCompat
          mediaSessionCompat.release();
          //cancel notification
          NotificationManagerCompat.from(this).cancel(1);
          //cancel all notifications
          NotificationManagerCompat.from(this).cancelAll();
    }
}
