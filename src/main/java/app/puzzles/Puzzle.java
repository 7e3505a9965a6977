package app.puzzles;

import com.google.gson.Gson;

/**
 * One image puzzle of the hangman game. participation is "hit" or "missed" once played, and
 * answered marks a puzzle already sent.
 */
public final class Puzzle {
    private int id;
    private String title;
    private String answer;
    private String image_url;
    private String participation;
    private boolean answered;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getParticipation() {
        return participation;
    }

    public void setParticipation(String participation) {
        this.participation = participation;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getJsonValue() {
        return new Gson().toJson(this);
    }
}
