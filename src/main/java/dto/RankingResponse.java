package dto;

import app.profile.RankingEntry;

import java.util.ArrayList;

/**
 * The trivia ranking between two dates.
 */
public final class RankingResponse {
    public ArrayList<RankingEntry> ranking;
}
