package com.app.world.hender.mequilirium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Splash shown while MainActivity loads the song list. It closes itself once loading ends, and on
 * a first run it asks about the tutorial first.
 */
public class LoadingScreen extends AppCompatActivity {
    ///animated images
    ImageView img;
    ImageView img2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen);

        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //hide action bar
        getSupportActionBar().hide();
        ///declaration
        img2=(ImageView) findViewById(R.id.imageView4);
        img=(ImageView) findViewById(R.id.imageView9);
        //animation calling
        Animation ani = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotatei);
        ////animation calling
        Animation ani2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotatee);
        //animation start
        img2.startAnimation(ani);
        //start animation
        img.startAnimation(ani2);
        //wait user music list
        final Runnable rn = new Runnable() {
            @Override
            public void run() {
                // Polls the static flag once a second on a background thread. The loop ends only
                // when songLoaded becomes true; an interrupt is printed and polling goes on.
                while(!MainActivity.songLoaded){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //first time message
                if(MainActivity.firtTime){
                    //call message
                    askAboutTutorial();
                }else
                    finish();
            }
        };
        //execute in background thread
        new Thread(rn).start();
    }

    //welcome message
    public void askAboutTutorial(){
        //send message
        tutorialGate.sendEmptyMessage(9);
    }
   //tutorial gate
    Handler tutorialGate=new Handler(){
        // The Handler is created with the activity on the main thread, so the dialog is built
        // there even though askAboutTutorial is called from the polling thread. The message code
        // is not read.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A splash the user already left has no window to show the question in.
            if (isFinishing())
                return;
               //action by user
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                 //when user press a button
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        //YES button pressed
                        case DialogInterface.BUTTON_POSITIVE:
                            //open tutorial
                            Intent itn=new Intent(LoadingScreen.this,Tutorial.class);
                            startActivity(itn);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //close screen
                            finish();
                            break;
                    }
                }
            };
            //build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(LoadingScreen.this);
            //close screen when dialog is dismissed
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Any dismissal finishes this screen, whether by button press or by back. So after
                // YES the Tutorial opens and this screen does not stay behind it.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            //welcome user
            ////IMPORTANT ASK USER ABOUT TUTORIAL
            builder.setMessage(getResources().getString(R.string.solicitudT)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        }
    };

}
