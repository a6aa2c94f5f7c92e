package com.app.world.hender.mequilirium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * What changed in each version. Back returns to the screen that opened it.
 */
public class changelog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
        getSupportActionBar().hide();
    }
}
