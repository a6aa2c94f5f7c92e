package com.app.world.hender.mequilirium;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of names in List: categories, collections and playlists.
 */
public class ListAdapter extends ArrayAdapter<String> {

    public ListAdapter(Context context, ArrayList<String> names) {
        super(context, R.layout.name_row, names);
    }
}
