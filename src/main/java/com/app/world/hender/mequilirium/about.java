/*
 * Shows the about screen full-screen without an action bar and picks its background. A user image
 * is used when MainActivity.mn enables one and its file exists; otherwise a drawable is chosen by
 * exact match of getbColor() against nine hex strings. The image path goes through setBackground,
 * which decodes the file, center-crops it to the screen size with scaleCenterCrop and keeps the
 * result in the shared MainActivity.background for later calls. onCreate clears that cache
 * whenever the orientation differs from MainActivity.screenOrientation, since a crop made for one
 * orientation has width and height swapped. The remaining methods are click handlers that animate
 * an image or open the credits, tutorial and changelog screens.
 */
package com.app.world.hender.mequilirium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class about extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        /* Setting the correct background image */
        if(MainActivity.screenOrientation != getApplicationContext().getResources().getConfiguration().orientation) {
            MainActivity.background = null;
            MainActivity.screenOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        }
        // With no settings object, no branch runs and the layout keeps its own background.
        if(MainActivity.mn != null) {
            // The image takes priority over the colour. If the path points to a missing file, the
            // colour branches below are tried instead.
            if (MainActivity.mn.isImageBackground() && (new File(MainActivity.mn.getImagePath())).exists()) {
                RelativeLayout myView = (RelativeLayout) findViewById(R.id.About);
                setBackground(myView);
            }else if (MainActivity.mn.getbColor().equals("#e0e0e0") ){
                // setBackground(Drawable) needs API 16, so below that the colour branches do
                // nothing. The image path instead falls back to setBackgroundDrawable.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_white));
                }
            }else if(MainActivity.mn.getbColor().equals("#212121") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_black));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#d50000") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#64dd17") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_green));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#ffd600") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_yellow));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#1976d2")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_blue));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#aa00ff") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_violet));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#ffa726") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_orange));
                }
            }
            else if(MainActivity.mn.getbColor().equals("#f50057") ){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RelativeLayout backgroundView = (RelativeLayout) findViewById(R.id.About);
                    backgroundView.setBackground(getResources().getDrawable(R.drawable.elegant_pink));
                }
            }
        }

    }
    /**
     * Height comes before width in the parameters. Example: a 1000×500 source into 1080×1920 gives
     * xScale 1.08 and yScale 3.84, so scale 3.84, a 3840×1920 image, left −1380 and top 0. The
     * sides past the destination are cut off, keeping the middle strip.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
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
        // A null source rectangle draws the whole bitmap stretched into targetRect. The canvas
        // drops anything outside dest's bounds.
        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }
    public void setBackground(View v){
        Drawable bp;
        // A cached bitmap already has screen size, so it is wrapped directly without decoding the
        // file again.
        if (MainActivity.background == null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder is asked for 32-bit pixels, four bytes each, so a 1080×1920 crop holds
            // about 8.3 MB.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.mn.getImagePath(), options);
            // A file that is not an image leaves the layout's background.
            if (bitmap == null)
                return;
            // An image exactly the screen size is used as decoded, skipping the copy that
            // scaleCenterCrop would make.
            if(bitmap.getHeight() == MainActivity.getScreenHeight() && bitmap.getWidth() == MainActivity.getScreenWidth()){
                bp = new BitmapDrawable(getResources(), bitmap);
                MainActivity.background = bitmap;
            }else {
                // The arguments are height then width, matching the method's parameter order.
                Bitmap master = scaleCenterCrop(bitmap, MainActivity.getScreenHeight(), MainActivity.getScreenWidth());
                bp = new BitmapDrawable(getResources(), master);
                MainActivity.background = master;

            }
        } else {
            bp = new BitmapDrawable(getResources(), MainActivity.background);
        }


        // setBackground exists only from API 16, so older versions get the same Drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(bp);
        } else {
            v.setBackgroundDrawable(bp);
        }
    }
    /**
     * R.anim.rotate is loaded afresh on each click and started on imageView2, replacing any run
     * already in progress.
     */
    public void rotate(View v){
        ImageView im=(ImageView)findViewById(R.id.imageView2);
        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        im.startAnimation(myRotation);
    }
    /**
     * Each of these click handlers starts one other screen with an explicit intent, and this
     * activity stays on the back stack beneath it.
     */
    public void openRCredits(View v){
        Intent itn = new Intent(this, RCredidts.class);
        startActivity(itn);
    }
    public void openTuto(View v){
        Intent itn = new Intent(this, Tutorial.class);
        startActivity(itn);
    }
    public void openChangeLog(View v){
        Intent itn = new Intent(this, changelog.class);
        startActivity(itn);
    }
}
