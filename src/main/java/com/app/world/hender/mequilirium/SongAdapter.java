package com.app.world.hender.mequilirium;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of songs in List: title and artist. In selection mode the rows picked in List.leSelected
 * are marked, and the song at MainActivity.CURRENT_POS is shown in bold colour.
 */
public class SongAdapter extends ArrayAdapter<Song> {

    public SongAdapter(Context context, ArrayList<Song> songs) {
        super(context, R.layout.song_row, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.song_row, parent, false);
        Song song = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.songTitle);
        title.setText(song.getTitle());
        ((TextView) row.findViewById(R.id.songArtist)).setText(song.getArtist());
        title.setTextColor(position == MainActivity.CURRENT_POS ? Color.parseColor("#ffd600") : Color.WHITE);
        boolean picked = List.selected && List.leSelected != null && List.leSelected.contains(position);
        row.setBackgroundColor(picked ? Color.parseColor("#831976d2") : Color.TRANSPARENT);
        return row;
    }
}
