package com.app.world.hender.mequilirium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * How to use the player, screen by screen. Back returns to the screen that opened it.
 */
public class Tutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        getSupportActionBar().hide();
    }
}
