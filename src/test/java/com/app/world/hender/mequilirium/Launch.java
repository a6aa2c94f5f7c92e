package com.app.world.hender.mequilirium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app from its launcher on the songs of a tab-separated file (-Dsongs=FILE, the sample
 * beside the tests by default) and prints what the main screen shows. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String songs = System.getProperty("songs");
        MainActivity main = App.start(songs == null || songs.isEmpty() ? App.SAMPLE : new File(songs));
        StringBuilder screen = new StringBuilder("Main screen:\n");
        print(main.findViewById(android.R.id.content), screen);
        screen.append("Library: ").append(MainActivity.backupList.size()).append(" songs; artists ")
                .append(MainActivity.artistCollection.keySet()).append("; albums ").append(MainActivity.albumCollection.keySet())
                .append("; genres ").append(MainActivity.genreCollection.keySet()).append("; folders ")
                .append(MainActivity.folderCollection.keySet()).append('\n');
        System.out.print(screen);
    }

    private static void print(View view, StringBuilder out) {
        if (view instanceof TextView)
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
