/*
 * Answers the app's content resolver calls for the media store from an in-memory SQLite database
 * with two tables, audio and images. insert stores a row and returns its Uri with the new id
 * appended. query picks what to return from the shape of the Uri's path: a song's genres, a single
 * row by id, or a filtered table query. delete and update change nothing and return 0.
 */
package com.app.world.hender.mequilirium;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's media store (authority "media"), kept in an in-memory SQLite
 * database: the audio table with its genres, and the images table for picked pictures.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lives only as long as this provider does.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, genre TEXT,"
                + " _data TEXT, duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        // The table is chosen by path segment 1. For external/images/media the segment is
        // "images". Any other path falls to the audio table.
        return uri.getPathSegments().get(1).equals("images") ? "images" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        java.util.List<String> path = uri.getPathSegments();
        // A genres Uri such as external/audio/media/7/genres has five segments with the id at
        // index 3. It returns the song's genre in a column named name, and no row when the genre
        // is null.
        if (path.size() == 5 && path.get(4).equals("genres"))
            return db.rawQuery("SELECT genre AS name FROM audio WHERE _id = ? AND genre IS NOT NULL", new String[]{path.get(3)});
        // A four-segment Uri is a single row, with the id at index 3. An id with no row, such as
        // 999, gives an empty cursor.
        if (path.size() == 4)
            return db.query(table(uri), projection, "_id = ?", new String[]{path.get(3)}, null, null, null);
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 when the insert fails, and that number is
        // appended to the Uri.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
