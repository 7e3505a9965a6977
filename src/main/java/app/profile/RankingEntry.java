package app.profile;

/**
 * One row of the trivia ranking: the player's name and total score.
 */
public final class RankingEntry {
    private String name;
    private int total;

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }
}
