package app.data;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The signed-in user's profile as the account API sends it, cached as JSON under "USER". wallet
 * holds the coins as text.
 */
public final class UserProfile {
    public String email;
    public String name;
    public String alias;
    public String avatar;
    public String country;
    public String wallet;
    public String created;
    public int hits;
    public int misses;
    public ArrayList<Award> awards;
    public ArrayList<Badge> badges;

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public ArrayList<Award> getAwards() {
        return awards;
    }

    public void setAwards(ArrayList<Award> awards) {
        this.awards = awards;
    }

    public ArrayList<Badge> getBadges() {
        return badges;
    }

    public String getJsonValue() {
        return new Gson().toJson(this);
    }
}
