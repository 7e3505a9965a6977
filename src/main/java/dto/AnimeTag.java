package dto;

import app.model.AnimeEntry;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The trivia anime list, cached as JSON under tagName.
 */
public final class AnimeTag {
    public String tagName = "TRIVIA_ANIMES";
    public ArrayList<AnimeEntry> animes;

    public String getJsonValue() {
        return new Gson().toJson(this);
    }
}
