/*
 * Shows a full-screen layout without an action bar, and gives its root LinearLayout one of nine
 * background drawables. The drawable is chosen by matching the colour string from
 * MainActivity.mn.getbColor() against fixed hex values. The choice is made once in onCreate, so a
 * colour changed while this screen is open appears only the next time it is created. A value
 * outside the nine, or a device below API 16, leaves the background defined in the layout.
 */
package com.app.world.hender.mequilirium;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class RCredidts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcredidts);
        // The flag is set after setContentView and hides the status bar, so the layout covers the
        // whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // Matching is exact and case-sensitive, so "#E0E0E0" or a value with an alpha prefix
        // matches no branch. Adding a colour means adding a branch here with its own drawable.
        if(MainActivity.mn.getbColor().equals("#e0e0e0") ){
            // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so on older
            // devices every branch does nothing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Each branch looks up the same view, masterC, and only the drawable differs
                // between branches.
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundwhite));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#212121") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundblack));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#d50000") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundred));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#64dd17") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#ffd600") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundyellow));
            }
        }

        else if(MainActivity.mn.getbColor().equals("#1976d2")){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#aa00ff") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundviolet));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#ffa726") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
            }
        }
        else if(MainActivity.mn.getbColor().equals("#f50057") ){
            // getbColor() is called once for each branch tested, so a value that reaches this last
            // test has cost nine calls.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout backgroundView = (LinearLayout) findViewById(R.id.masterC);
                backgroundView.setBackground(getResources().getDrawable(R.drawable.backgroundpink));
            }
        }
    }

}
