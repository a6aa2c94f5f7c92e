/*
 * Shows a full-screen timer: a background thread wakes once per second and signals timeHandler,
 * which writes MainActivity.time, formatted by getMAndS, into the timerC text view on the UI
 * thread. The thread runs while MainActivity.timer is true and the activity is not finishing, then
 * closes the activity, so clearing that flag ends this screen. The CHANGE_SONG_INFO receiver is
 * registered in onResume and removed in onDestroy. updateSongInfo copies the song at
 * MainActivity.CURRENT_POS and the player's duration into four text views.
 */
package com.app.world.hender.mequilirium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Timer extends AppCompatActivity {
    TextView tx;
    TextView album;
    TextView artista;
    TextView duration;
    TextView tituloCancion;
    public BroadcastReceiver bcReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("CHANGE_SONG_INFO")){
                }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume.
        unregisterReceiver(bcReciever);
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_SONG_INFO");
        registerReceiver(bcReciever, intentFilter);
    }
    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_timer);
        tx = (TextView)findViewById(R.id.timerC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Runnable rn = new Runnable() {

            @Override
            public void run() {
            // This loop runs on a plain thread, and the flag is read on every pass, so clearing it
            // here or elsewhere, or leaving the screen, ends the loop within about a second.
            while(MainActivity.timer&&!isFinishing()){
                try {
                    // Posting before sleeping puts the current value on screen as soon as the
                    // activity opens. Views are touched only through timeHandler.
                    timeHandler.sendEmptyMessage(0);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                        // The interruption is only logged. The while condition, not the interrupt,
                        // decides when the loop ends.
                        e.printStackTrace();
                    }
                }
                // This runs on the worker thread after the loop, so the screen closes by itself
                // once the flag clears or the activity starts finishing.
                finish();
            }
        };
        // tx is assigned above, before the thread starts. The first message is handled on the UI
        // thread only after onCreate returns.
        new Thread(rn).start();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.backGroundT);
        LinearLayout lns = (LinearLayout) findViewById(R.id.idm);
        // Color.parseColor needs a #RRGGBB or #AARRGGBB string and throws IllegalArgumentException
        // otherwise, which would stop onCreate.
        lns.setBackgroundColor(Color.parseColor(MainActivity.mn.getmColor()));
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.myBrac);
        if(MainActivity.mn.getmColor().equals("#212121") || MainActivity.mn.getmColor().equals("#e0e0e0") || MainActivity.mn.getmColor().equals("#d50000") || MainActivity.mn.getmColor().equals("#64dd17") ||
                MainActivity.mn.getmColor().equals("#ffd600") || MainActivity.mn.getmColor().equals("#1976d2") || MainActivity.mn.getmColor().equals("#aa00ff") || MainActivity.mn.getmColor().equals("#ffa726") ||
                MainActivity.mn.getmColor().equals("#f50057")){
        }
    }
    /**
     * The handler is created without a Looper argument while the activity is constructed, so it is
     * bound to the UI thread. That is why the worker thread may trigger view updates through it.
     * Every message, whatever its what value, redraws tx from MainActivity.time.
     */
    Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tx.setText(getMAndS(MainActivity.time));
        }
    };
    /**
     * Each line reads songList at CURRENT_POS, so that index must be in range or get throws. The
     * duration comes from musicSrv.getDuration() and is boxed to Long for getMAndS.
     */
    public void updateSongInfo() throws IOException {

        artista.setText(" "+MainActivity.songList.get(MainActivity.CURRENT_POS).getArtist());
        tituloCancion.setText(" " + MainActivity.songList.get(MainActivity.CURRENT_POS).getTitle());
        album.setText(" "+MainActivity.songList.get(MainActivity.CURRENT_POS).getAlbum());
        duration.setText(" "+getMAndS(Long.valueOf(MainActivity.musicSrv.getDuration()))+ " " + getResources().getString(R.string.min));

        }

    public void exit(View v) {finish();}
    Handler cancelHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The toast is handled from the message queue after cancel() has already called
            // finish().
            Toast.makeText(Timer.this, getResources().getString(R.string.cCancel), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Clearing the shared flag also stops the worker loop at its next check, within about a
     * second.
     */
    public void cancel(View v) {MainActivity.timer = false;cancelHandler.sendEmptyMessage(0); finish();}
    /**
     * A duration of an hour or more is split by hand. For example, 3,725,000 ms gives 1 h, 62 − 60
     * = 2 min and 3,725 − 3,720 = 5 s, so "01:02:05".
     */
    public String getMAndS(Long millis){
        String songDuration = "";
        if(millis >= 3600000){
            songDuration = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),TimeUnit.MILLISECONDS.toMinutes(millis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }else {
            // Under an hour the value is formatted as a Date counted from the epoch, and "mm:ss"
            // drops the hours. For example, 125,000 ms gives "02:05".
            SimpleDateFormat pt = new SimpleDateFormat("mm:ss");
            // GMT keeps the local offset out of the result. In a zone with a half-hour offset, 30
            // would otherwise be added to the minutes.
            pt.setTimeZone(TimeZone.getTimeZone("GMT"));
            songDuration = pt.format(new Date(millis));
        }
        return songDuration;
    }
}
