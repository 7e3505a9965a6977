package app.puzzles;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The image puzzles of one anime, cached as JSON under tagName + "_" + anime id.
 */
public final class PuzzleSet {
    public String tagName = "PUZZLES";
    public ArrayList<Puzzle> puzzles;

    public String getTagName() {
        return tagName;
    }

    public ArrayList<Puzzle> getPuzzles() {
        return puzzles;
    }

    public String getJsonValue() {
        return new Gson().toJson(this);
    }
}
