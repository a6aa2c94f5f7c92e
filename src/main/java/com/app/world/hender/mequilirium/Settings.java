/*
 * A plain holder with one private field and a getter and setter for each setting. Nothing is
 * checked, so values arrive exactly as readConfig finds them, defaults included.
 */
package com.app.world.hender.mequilirium;

/**
 * The user's settings, kept in MainActivity.mn. MainActivity reads them from the CONFIG_MASTER
 * preferences at start and MConfiguration writes them back. Colours are "#rrggbb" in lower case;
 * the song duration is the shortest song loaded, in milliseconds.
 */
public class Settings {
    /**
     * Read from the "mColor" key, with a default of "#212121".
     */
    private String mColor;
    private String bColor;
    private boolean solidColor;
    private boolean deepSearch;
    private boolean shakeActive;
    private boolean imageBackground;
    /**
     * Read from the "background" key, with a default of "".
     */
    private String imagePath;
    /**
     * Used as the lower bound in loadSongs' DURATION >= ? query; with 30000, any song under 30
     * seconds is left out.
     */
    private int songDuration;
    private boolean newSong;
    private boolean folderBackground;

    public String getmColor() {return mColor;}
    public void setmColor(String mColor) {this.mColor = mColor;}
    public String getbColor() {return bColor;}
    public void setbColor(String bColor) {this.bColor = bColor;}
    public boolean isSolidColor() {return solidColor;}
    public void setSolidColor(boolean solidColor) {this.solidColor = solidColor;}
    public boolean isDeepSearch() {return deepSearch;}
    public void setDeepSearch(boolean deepSearch) {this.deepSearch = deepSearch;}
    public boolean isShakeActive() {return shakeActive;}
    public void setShakeActive(boolean shakeActive) {this.shakeActive = shakeActive;}
    public boolean isImageBackground() {return imageBackground;}
    public void setImageBackground(boolean imageBackground) {this.imageBackground = imageBackground;}
    public String getImagePath() {return imagePath;}
    public void setImagePath(String imagePath) {this.imagePath = imagePath;}
    public int getSongDuration() {return songDuration;}
    public void setSongDuration(int songDuration) {this.songDuration = songDuration;}
    public boolean isNewSong() {return newSong;}
    public void setNewSong(boolean newSong) {this.newSong = newSong;}
    public boolean isFolderBackground() {return folderBackground;}
    public void setFolderBackground(boolean folderBackground) {this.folderBackground = folderBackground;}
}
