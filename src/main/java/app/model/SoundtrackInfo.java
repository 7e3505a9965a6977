/*
 * Holds one soundtrack file's details: id, order, number and kind values, read, watch and download
 * links in TV-size and full forms, four lyric texts, artist, where-to-buy text and a file name.
 * The constructor takes every field in declaration order. Getters and setters give field-by-field
 * access, and toString dumps the fields as JSON through Gson.
 */
package app.model;

import com.google.gson.GsonBuilder;

public final class SoundtrackInfo {
    private int id;
    private String name;
    private int order_file;
    private int music_num;
    private int kind_file;
    private String read_link;
    private String watch_link_tv_size;
    private String watch_link_full;
    private String lyric_jp;
    private String lyric_romaji;
    private String lyric_english;
    private String lyric_spanish;
    private String dwn_link_tv_size;
    private String dwn_link_full;
    private String artist_name;
    private String where_to_buy;
    private String file;

    /**
     * Arguments follow field declaration order exactly, and most are Strings, so swapping two
     * adjacent ones still compiles. For example watch_link_tv_size precedes watch_link_full, just
     * as dwn_link_tv_size precedes dwn_link_full.
     */
    public SoundtrackInfo(int id, String name, int order_file, int music_num, int kind_file, String read_link, String watch_link_tv_size, String watch_link_full, String lyric_jp,
                          String lyric_romaji, String lyric_english, String lyric_spanish, String dwn_link_tv_size, String dwn_link_full, String artist_name, String where_to_buy, String file) {
        this.id = id;
        this.name = name;
        this.order_file = order_file;
        this.music_num = music_num;
        this.kind_file = kind_file;
        this.read_link = read_link;
        this.watch_link_tv_size = watch_link_tv_size;
        this.watch_link_full = watch_link_full;
        this.lyric_jp = lyric_jp;
        this.lyric_romaji = lyric_romaji;
        this.lyric_english = lyric_english;
        this.lyric_spanish = lyric_spanish;
        this.dwn_link_tv_size = dwn_link_tv_size;
        this.dwn_link_full = dwn_link_full;
        this.artist_name = artist_name;
        this.where_to_buy = where_to_buy;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public int getMusic_num() {
        return music_num;
    }

    public String getArtistName() {
        return artist_name;
    }

    public String getLyric_spanish() {
        return lyric_spanish;
    }

    public String getName() {
        return name;
    }

    public int getOrder_file() {
        return order_file;
    }

    public String getRead_link() {
        return read_link;
    }

    public String getWatch_link_tv_size() {
        return watch_link_tv_size;
    }

    public String getWatch_link_full() {
        return watch_link_full;
    }

    public String getLyric_jp() {
        return lyric_jp;
    }

    public String getLyric_romaji() {
        return lyric_romaji;
    }

    public String getLyric_english() {
        return lyric_english;
    }

    public String getDwn_link_tv_size() {
        return dwn_link_tv_size;
    }

    public String getDwn_link_full() {
        return dwn_link_full;
    }

    public int getKind_file() {
        return kind_file;
    }

    public String getWhere_to_buy() {
        return where_to_buy;
    }

    /**
     * Takes an int and stores its decimal text, so setArtistName(42) makes getArtistName return
     * "42". A String artist name can be set only through the constructor.
     */
    public void setArtistName(int artistName) {
        artist_name = String.valueOf(artistName);
    }

    public void setDwn_link_full(String dwn_link_full) {
        this.dwn_link_full = dwn_link_full;
    }

    public void setDwn_link_tv_size(String dwn_link_tv_size) {
        this.dwn_link_tv_size = dwn_link_tv_size;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKind_file(int kind_file) {
        this.kind_file = kind_file;
    }

    public void setLyric_english(String lyric_english) {
        this.lyric_english = lyric_english;
    }

    public void setLyric_jp(String lyric_jp) {
        this.lyric_jp = lyric_jp;
    }

    public void setLyric_romaji(String lyric_romaji) {
        this.lyric_romaji = lyric_romaji;
    }

    public void setLyric_spanish(String lyric_spanish) {
        this.lyric_spanish = lyric_spanish;
    }

    public void setMusic_num(int music_num) {
        this.music_num = music_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_file(int order_file) {
        this.order_file = order_file;
    }

    public void setRead_link(String read_link) {
        this.read_link = read_link;
    }

    public void setWatch_link_full(String watch_link_full) {
        this.watch_link_full = watch_link_full;
    }

    public void setWatch_link_tv_size(String watch_link_tv_size) {
        this.watch_link_tv_size = watch_link_tv_size;
    }

    public void setWhere_to_buy(String where_to_buy) {
        this.where_to_buy = where_to_buy;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and writes every non-transient field under its Java name,
        // such as order_file and lyric_jp. Gson leaves out null fields by default, so an unset
        // lyric is absent from the output rather than written as null.
        return new GsonBuilder().create().toJson(this, SoundtrackInfo.class);
    }
}
