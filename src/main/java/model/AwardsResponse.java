package model;

import app.data.Award;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The store's award list, cached as JSON under tagName.
 */
public final class AwardsResponse {
    public String tagName = "AWARDS";
    private ArrayList<Award> awards;

    public ArrayList<Award> getAwards() {
        return awards;
    }

    public String getJsonValue() {
        return new Gson().toJson(this);
    }
}
