/*
 * Settings screen that loads its starting state from MainActivity.mn, lets the user change
 * colours, switches, a song-duration slider and an image background, and writes those changes back
 * to MainActivity.mn and to the private "CONFIG_MASTER" preferences through saveConfig. Most
 * handlers that take a View update MainActivity.mn first and then call saveConfig, so the saved
 * file sees the new values. The screen background comes from one of two sources. One is a picked
 * image, decoded, cropped to the screen and cached in the static MainActivity.background. The
 * other is a colour drawable chosen from the stored bColor string, and the image wins whenever its
 * flag is set and its file exists. The cache is shared with MainActivity and is dropped when the
 * screen orientation changes or the image option is turned off.
 */
package com.app.world.hender.mequilirium;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MConfiguration extends AppCompatActivity {

    /**
     * Tracks whether the main-colour menu is showing; it starts false, so the first
     * onMainColorChange call makes the menu visible and the next one hides it again.
     */
    public boolean mMainColor = false;
    /**
     * The widget fields are bound once in onCreate, and saveConfig and the handlers read them
     * directly, so none of those methods may run before onCreate has finished binding.
     */
    public ToggleButton tg;
    public Switch sw;
    public Switch sw2;
    public Switch sw3;
    public Switch sw4;
    public SeekBar sB;
    public TextView tVD;
    public Uri myImage;
    /**
     * Request code for the crop result, kept distinct from the 1 used by the image picker so
     * onActivityResult can tell the two results apart.
     */
    final int PIC_CROP = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mconfiguration);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // The cached background bitmap was cropped to the old screen size. Clearing it when the
        // orientation differs from the stored one makes setBackground decode and crop the image
        // again for the current width and height. Storing the new orientation keeps this from
        // repeating on the next open.
        if (MainActivity.screenOrientation != getApplicationContext().getResources().getConfiguration().orientation) {
            MainActivity.background = null;
            MainActivity.screenOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        }
        tg = (ToggleButton)findViewById(R.id.isSolid);
        sw = (Switch)findViewById(R.id.switch1);
        sw2 = (Switch)findViewById(R.id.switch2);
        sw3 = (Switch)findViewById(R.id.switch3);
        sw4 = (Switch)findViewById(R.id.switch4);
        sB = (SeekBar)findViewById(R.id.seekBar2);
        tVD = (TextView) findViewById(R.id.musicMinDuration);
        // The stored duration is in milliseconds and shown in whole seconds; integer division
        // drops the remainder, so 1500 shows as 1, and the slider starts at that same value.
        tVD.setText(""+ MainActivity.mn.getSongDuration()/1000);
        sB.setProgress(MainActivity.mn.getSongDuration()/1000);
        sB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are written back; progress changes made from code pass through
                // without touching the stored duration.
                if (fromUser) {
                    tVD.setText( "" + progress);
                    // Zero seconds is stored as 1000 ms rather than 0, so the stored minimum is
                    // one second while the label still reads 0. Any other value is multiplied, so
                    // progress 7 becomes 7000, and after a stored 1000 the next open shows 1.
                    if (progress == 0) {
                        MainActivity.mn.setSongDuration(1000);
                    } else {
                        MainActivity.mn.setSongDuration(progress * 1000);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TextView txtOption = (TextView) findViewById(R.id.Option);
        // Color.parseColor accepts #AARRGGBB, so putting "83" in front of the colour without its
        // '#' adds an alpha byte: "#d50000" becomes "#83d50000", the same colour drawn partly
        // transparent. This relies on the stored colour being '#' plus six hex digits.
        txtOption.setBackgroundColor(Color.parseColor("#83" + MainActivity.mn.getmColor().substring(1)));

        // The image background takes precedence over the colour chain below. It is used only when
        // its flag is set and the stored path still names an existing file, and in that case no
        // colour swatch is highlighted.
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
            this.setBackground(backgroundView);
        } else if (MainActivity.mn.getbColor().equals("#e0e0e0")) {
            TextView txt1 = (TextView) findViewById(R.id.txt5);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundwhite ));
            }
        } else if (MainActivity.mn.getbColor().equals("#212121")) {
            TextView txt1 = (TextView) findViewById(R.id.txt4);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblack ));
            }
        } else if (MainActivity.mn.getbColor().equals("#d50000")) {
            TextView txt1 = (TextView) findViewById(R.id.xtt7);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundred ));
            }
        } else if (MainActivity.mn.getbColor().equals("#64dd17")) {
            TextView txt1 = (TextView) findViewById(R.id.text8);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundgreen ));
            }
        } else if (MainActivity.mn.getbColor().equals("#ffd600")) {
            TextView txt1 = (TextView) findViewById(R.id.txt9);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundyellow ));
            }
        } else if (MainActivity.mn.getbColor().equals("#1976d2")) {
            TextView txt1 = (TextView) findViewById(R.id.txt10);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblue ));
            }
        } else if (MainActivity.mn.getbColor().equals("#aa00ff")) {
            TextView txt1 = (TextView) findViewById(R.id.txt11);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundviolet ));
            }
        } else if (MainActivity.mn.getbColor().equals("#ffa726")) {
            TextView txt1 = (TextView) findViewById(R.id.txt12);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundorange ));
            }
        } else if (MainActivity.mn.getbColor().equals("#f50057")) {
            TextView txt1 = (TextView) findViewById(R.id.txt13);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundpink ));
            }
        }
        // The picture toggle is looked up by id here and again in each method that needs it,
        // instead of being kept in a field like tg.
        ToggleButton tget=(ToggleButton)findViewById(R.id.isPicture);
        tget.setChecked(MainActivity.mn.isImageBackground());

        // Switch states are restored from MainActivity.mn before any handler can run, so the first
        // saveConfig writes back what was loaded unless the user changed something.
        tg.setChecked(MainActivity.mn.isSolidColor());
        sw.setChecked(MainActivity.mn.isDeepSearch());
        sw2.setChecked(MainActivity.mn.isShakeActive());
        sw3.setChecked(MainActivity.mn.isNewSong());
        sw4.setChecked(MainActivity.mn.isFolderBackground());
    }
    /**
     * Reads the switch after the click has flipped it and saves at once, so the stored flag
     * matches what is shown.
     */
    public void setSw(View v) {
        MainActivity.mn.setDeepSearch(sw.isChecked());
        this.saveConfig();
    }
    public void setSw2(View v) {
        MainActivity.mn.setShakeActive(sw2.isChecked());
        this.saveConfig();
    }
    /**
     * Clears the highlight from all nine background swatches so that callers can then highlight
     * exactly one; the ids follow the same colour order as the onB* handlers.
     */
    public void setAlltransparent() {
        TextView txt1 = (TextView) findViewById(R.id.txt5);
        TextView txt2 = (TextView) findViewById(R.id.txt4);
        TextView txt3 = (TextView) findViewById(R.id.xtt7);
        TextView txt4 = (TextView) findViewById(R.id.text8);
        TextView txt5 = (TextView) findViewById(R.id.txt9);
        TextView txt6 = (TextView) findViewById(R.id.txt10);
        TextView txt7 = (TextView) findViewById(R.id.txt11);
        TextView txt8 = (TextView) findViewById(R.id.txt12);
        TextView txt9 = (TextView) findViewById(R.id.txt13);
        txt1.setBackgroundColor(Color.TRANSPARENT);
        txt2.setBackgroundColor(Color.TRANSPARENT);
        txt3.setBackgroundColor(Color.TRANSPARENT);
        txt4.setBackgroundColor(Color.TRANSPARENT);
        txt5.setBackgroundColor(Color.TRANSPARENT);
        txt6.setBackgroundColor(Color.TRANSPARENT);
        txt7.setBackgroundColor(Color.TRANSPARENT);
        txt8.setBackgroundColor(Color.TRANSPARENT);
        txt9.setBackgroundColor(Color.TRANSPARENT);
    }
    public void onMainColorChange(View vi) {
        HorizontalScrollView tx = (HorizontalScrollView) findViewById(R.id.menuMainColor);
        if (mMainColor) {
            tx.setVisibility(HorizontalScrollView.GONE);
            mMainColor = false;
        } else {
            tx.setVisibility(HorizontalScrollView.VISIBLE);
            mMainColor = true;
        }
    }
    /**
     * Writes the screen's current state into "CONFIG_MASTER". Colours, image path and duration
     * come from MainActivity.mn, while the boolean flags are read straight from the widgets, so
     * the widgets must already be bound by onCreate.
     */
    public void saveConfig() {
        ToggleButton tget=(ToggleButton)findViewById(R.id.isPicture);
        // Every key is rewritten on each save, so the file always holds a
        // full snapshot of the screen.
        SharedPreferences myConfig = getSharedPreferences("CONFIG_MASTER", MODE_PRIVATE);
        SharedPreferences.Editor myConfigEditor = myConfig.edit();
        myConfigEditor.putString("mColor", MainActivity.mn.getmColor());
        myConfigEditor.putString("bColor", MainActivity.mn.getbColor());
        myConfigEditor.putBoolean("isSolid", tg.isChecked());
        myConfigEditor.putBoolean("isDeepSearch", sw.isChecked());
        myConfigEditor.putBoolean("shakeActive", sw2.isChecked());
        myConfigEditor.putBoolean("isBackground", tget.isChecked());
        myConfigEditor.putString("background", MainActivity.mn.getImagePath());
        myConfigEditor.putInt("songDuration", MainActivity.mn.getSongDuration());
        myConfigEditor.putBoolean("newSong", sw3.isChecked());
        myConfigEditor.putBoolean("folderBackground", sw4.isChecked());

        // sw3 and sw4 have no handlers of their own here, so this is the only point where their
        // states reach MainActivity.mn; they are copied there only when saveConfig runs, for
        // example from onPause.
        MainActivity.mn.setNewSong(sw3.isChecked());
        MainActivity.mn.setFolderBackground(sw4.isChecked());

        // commit writes the file before returning, so the values are on disk once saveConfig ends;
        // its boolean result is not checked.
        myConfigEditor.commit();
    }

    @Override
    protected void onPause(){
        // Saving on pause captures switch changes that no handler saved, such as sw3 and sw4,
        // before the screen is left.
        super.onPause();
        this.saveConfig();
    }
    public void onMWhite(View v) {
            // Sets the main colour, saves, then tints the Option header with the same partly
            // transparent form built in onCreate; the eight handlers below differ only in the
            // colour string.
            MainActivity.mn.setmColor("#e0e0e0");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMBlack(View v) {
            MainActivity.mn.setmColor("#212121");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMRed(View v) {
            MainActivity.mn.setmColor("#d50000");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMGreen(View v) {
            MainActivity.mn.setmColor("#64dd17");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMYellow(View v) {
            MainActivity.mn.setmColor("#ffd600");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMBlue(View v) {
            MainActivity.mn.setmColor("#1976d2");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMViolet(View v) {
            MainActivity.mn.setmColor("#aa00ff");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMOrange(View v) {
            MainActivity.mn.setmColor("#ffa726");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onMPink(View v) {
            MainActivity.mn.setmColor("#f50057");
            this.saveConfig();
            TextView txtOption = (TextView) findViewById(R.id.Option);
            txtOption.setBackgroundColor(Color.parseColor("#83"+MainActivity.mn.getmColor().substring(1)));
    }
    public void onBWhite(View v) {
        // When an image background is active, the colour choice only moves the swatch highlight:
        // bColor is not changed and nothing is saved, so the image stays on screen. Otherwise the
        // colour is stored along with the current solid toggle, saved, and painted on API 16 and
        // up. The other eight onB* handlers follow this same shape with their own id, colour and
        // drawable.
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            // setAlltransparent runs before the highlight so that only the tapped swatch stays
            // marked.
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt5);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt5);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#e0e0e0");
            // Each colour pick also copies the solid toggle into MainActivity.mn, keeping the two
            // in step even if onTogglePress was never called.
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundwhite ));
            }
        }
    }
    public void onBBlack(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt4);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt4);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#212121");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblack ));
            }
        }
    }
    public void onBRed(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.xtt7);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.xtt7);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#d50000");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundred ));
            }
        }
    }
    public void onBGreen(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.text8);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.text8);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#64dd17");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundgreen ));
            }
        }
    }
    public void onBYellow(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt9);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt9);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#ffd600");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundyellow ));
            }
        }
    }
    public void onBBlue(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt10);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt10);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#1976d2");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblue ));
            }
        }
    }
    public void onBViolet(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt11);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt11);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#aa00ff");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundviolet ));
            }
        }
    }
    public void onBOrange(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt12);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt12);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#ffa726");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundorange ));
            }
        }
    }
    public void onBPink(View v) {
        if (MainActivity.mn.isImageBackground() && new File(MainActivity.mn.getImagePath()).exists()) {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt13);
            txt1.setBackgroundResource(R.drawable.m_color_white);
        } else {
            this.setAlltransparent();
            TextView txt1 = (TextView) findViewById(R.id.txt13);
            txt1.setBackgroundResource(R.drawable.m_color_white);
            MainActivity.mn.setbColor("#f50057");
            MainActivity.mn.setSolidColor(tg.isChecked());
            this.saveConfig();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundpink ));
            }
        }
    }
    public void onTogglePress(View V) {
        // Stores the toggle and saves; the colour handlers copy the same flag again whenever a
        // colour is picked without an image background.
        MainActivity.mn.setSolidColor(tg.isChecked());
        this.saveConfig();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from getPicture's picker. The picked content URI is turned into a
        // file path through the MediaStore DATA column, and that path, not the image itself, is
        // what gets stored and later decoded by setBackground.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // With no row or no path the stored path is empty, which no screen finds as a file.
            String picturePath = "";
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0 && !cursor.isNull(columnIndex))
                    picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
            MainActivity.mn.setImagePath(picturePath);
            ToggleButton tget = (ToggleButton) findViewById(R.id.isPicture);
            // The image flag follows the picture toggle, and getPicture only opens the picker
            // while that toggle is checked.
            MainActivity.mn.setImageBackground(tget.isChecked());
            ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
            this.setBackground(backgroundView);
            this.saveConfig();
        }else if (requestCode == PIC_CROP && data !=null) {
            Bitmap selectedBitmap = data.getExtras().getParcelable("data");
            MainActivity.background = selectedBitmap;
            ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
            this.setBackground(backgroundView);
            try {
                this.saveImage(getApplicationContext(), MainActivity.background, MainActivity.BACKGROUND, "JPEG");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Any other outcome, such as a cancelled pick or a pick with no data, switches the
            // image option off in the widget, in MainActivity.mn and in the saved preferences, so
            // the picture flag is not left on without a picture.
            ToggleButton tget = (ToggleButton) findViewById(R.id.isPicture);
            tget.setChecked(false);
            MainActivity.mn.setImageBackground(tget.isChecked());
            this.saveConfig();
        }
    }
    /**
     * Asks any installed app handling the camera CROP action to crop picUri, with the result
     * coming back under PIC_CROP; if no app handles it, a short toast is shown instead.
     */
    private void performCrop(Uri picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, myImage);
            startActivityForResult(cropIntent, PIC_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * Builds the file name as name, dot and extension, so ("bg", "JPEG") gives "bg.JPEG" in the
     * app's private storage. The bitmap is always compressed as JPEG at quality 90, whatever
     * extension is passed.
     */
    public void saveImage(Context context, Bitmap b, String imageName, String extension) throws IOException {
        imageName = imageName + "." + extension;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            fos.close();
        }
    }
    /**
     * Builds a drawable for v from the cached MainActivity.background if present, otherwise from
     * the file at the stored image path. A decoded bitmap that already matches the screen size is
     * used as it is, and anything else goes through scaleCenterCrop. Either way the result becomes
     * the cache, so later calls skip decoding until something sets the cache back to null.
     */
    public void setBackground(View v) {
        Drawable bp;
        if (MainActivity.background == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full colour and alpha, and this config is carried into the bitmap
            // that scaleCenterCrop creates from the decoded one.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.mn.getImagePath(), options);
            // A file that is not an image leaves the background as it is.
            if (bitmap == null)
                return;
            // An exact size match skips the scaling pass, so a 1080 by 1920 image on a 1080 by
            // 1920 screen is used directly; note the height is compared first, matching the
            // height-then-width order scaleCenterCrop takes.
            if (bitmap.getHeight() == MainActivity.getScreenHeight() && bitmap.getWidth() == MainActivity.getScreenWidth()) {
                bp = new BitmapDrawable(getResources(), bitmap);
                MainActivity.background = bitmap;
            } else {
                Bitmap master = this.scaleCenterCrop(bitmap, MainActivity.getScreenHeight(), MainActivity.getScreenWidth());
                bp = new BitmapDrawable(getResources(), master);
                MainActivity.background = master;
            }
        }else{
            bp = new BitmapDrawable(getResources(), MainActivity.background);
        }
        // View.setBackground exists from API 16; older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(bp);
        }else {
            v.setBackgroundDrawable(bp);
        }
    }
    /**
     * Scales source by the larger of the two ratios so it covers the whole target, then centres it
     * so the overflow is cut equally from both sides. Example: a 1000 wide by 500 high image into
     * 1080 by 1920 gives xScale 1.08 and yScale 3.84. With 3.84 the image becomes 3840 by 1920,
     * left is (1080 - 3840) / 2 = -1380 and top is 0, so 1380 pixels are lost on each side.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // dest has exactly the target size, so whatever is drawn outside it at the negative offset
        // is clipped by the canvas.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }
    /**
     * When the picture toggle is on, opens the gallery picker, whose result arrives in
     * onActivityResult with request code 1. When it is off, the cached image is dropped, the
     * swatch highlights are cleared and setLandScape repaints the stored colour. In both cases the
     * flag is stored and saved right away, before any pick returns.
     */
    public void getPicture(View v) {
        ToggleButton tget = (ToggleButton) findViewById(R.id.isPicture);
        if (tget.isChecked()) {
            Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);
        } else {
            MainActivity.background=null;
            this.setAlltransparent();
            this.setLandScape();
        }
        MainActivity.mn.setImageBackground(tget.isChecked());
        this.saveConfig();
    }
    /**
     * Repaints the background and swatch highlight from the stored bColor with the same colour
     * chain as onCreate, but without the image check; callers clear the highlights first. An
     * unknown colour string changes nothing, and below API 16 only the highlight changes.
     */
    public void setLandScape() {
            if (MainActivity.mn.getbColor().equals("#e0e0e0")) {
                TextView txt1 = (TextView) findViewById(R.id.txt5);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundwhite ));
                }
            } else if (MainActivity.mn.getbColor().equals("#212121")) {
                TextView txt1 = (TextView) findViewById(R.id.txt4);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblack ));
                }
            } else if (MainActivity.mn.getbColor().equals("#d50000")) {
                TextView txt1 = (TextView) findViewById(R.id.xtt7);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundred ));
                }
            } else if (MainActivity.mn.getbColor().equals("#64dd17")) {
                TextView txt1 = (TextView) findViewById(R.id.text8);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundgreen ));
                }
            } else if (MainActivity.mn.getbColor().equals("#ffd600")) {
                TextView txt1 = (TextView) findViewById(R.id.txt9);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundyellow ));
                }
            } else if (MainActivity.mn.getbColor().equals("#1976d2")) {
                TextView txt1 = (TextView) findViewById(R.id.txt10);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundblue ));
                }
            } else if (MainActivity.mn.getbColor().equals("#aa00ff")) {
                TextView txt1 = (TextView) findViewById(R.id.txt11);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundviolet ));
                }
            } else if (MainActivity.mn.getbColor().equals("#ffa726")) {
                TextView txt1 = (TextView) findViewById(R.id.txt12);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundorange ));
                }
            } else if (MainActivity.mn.getbColor().equals("#f50057")) {
                TextView txt1 = (TextView) findViewById(R.id.txt13);
                txt1.setBackgroundResource(R.drawable.m_color_white);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ScrollView backgroundView = (ScrollView) findViewById(R.id.backGround);
                    backgroundView.setBackground(this.getResources().getDrawable( R.drawable.backgroundpink ));
                }
            }
        }
    /**
     * Opens the Play Store page for this app's package through the market: scheme, and falls back
     * to the https web address when no installed app handles that scheme.
     */
    public void openPlay(View v) {
        String appPackageName = this.getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
