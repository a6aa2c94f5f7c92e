package com.app.world.hender.mequilirium;

import java.io.Serializable;

/**
 * One song of the device's media store. Serializable because playlists are written with
 * ObjectOutputStream; two songs are equal when their media store ids are.
 */
public class Song implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private String path;

    public Song(long id, String title, String artist, String album, String genre, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.path = path;
    }

    public long getID() {return id;}
    public String getTitle() {return title;}
    public String getArtist() {return artist;}
    public String getAlbum() {return album;}
    public String getGenre() {return genre;}
    public String getPath() {return path;}

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
