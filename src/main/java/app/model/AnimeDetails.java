/*
 * Holds a title's details, filled in one pass by setLocalOrJson from either an AnimeCursor row or
 * a JSONObject and read back through getters. The cursor wins whenever isLocal is true. The JSON
 * is used only when isLocal is false, isJson is true and json is non-null; otherwise text fields
 * become "" and numbers 0. Setters cover the main text fields, rating, studio and malId for later
 * overwrites. The remaining fields change only through setLocalOrJson.
 */
package app.model;

import org.json.JSONObject;

public final class AnimeDetails {

    // content information
    private String name;
    private String alternativeName;
    private String japaneseName;
    private String synopsis;
    private String duration;
    /**
     * Kept as text: on the JSON path the value's toString is stored, so a number 120 becomes
     * "120".
     */
    private String seens;
    private String startDate;
    private String status;
    private String season;
    private String endDate;
    private String rating;
    private String type;
    private String genre;
    private String studio;
    private String imgExtra;
    /**
     * posExtra, episodesNumber, sequelId and prequelId start at 0, the value an int field gets by
     * default anyway. They read 0 if setLocalOrJson stops before reaching them or is never called.
     * The String fields read null in that case.
     */
    private int posExtra = 0;
    private int episodesNumber = 0;
    private int malId;
    private int hasOped;
    private int sequelId = 0;
    private int prequelId = 0;
    private int kindContent;
    private long unix;
    private String sequel;
    private String prequel;
    private String imgLargeUrl;

    /**
     * isLocal takes precedence: when it is true the cursor supplies every field and json and
     * isJson are ignored. episodeCount is used only off the cursor path, and promoId only on it,
     * to build imgLargeUrl. With isLocal true the cursor must be non-null, or the first getter
     * throws and nothing is assigned.
     */
    public void setLocalOrJson(boolean isLocal, AnimeCursor cursor, boolean isJson, JSONObject json, int episodeCount, int promoId) {
        // Fields are filled in the order written, and any exception ends the method silently. A
        // missing key throws JSONException, except next_episode_date and the optional ones from
        // rating to prequel_id, which give "" or 0 (numbers also 0 when null), and a non-numeric
        // value fails in a parse call. Either
        // way, earlier fields keep their new values and later ones keep their previous values, so
        // moving an assignment changes what survives a failure.
        try {
            // A key present with a JSON null value yields the text "null", since json.get returns
            // JSONObject.NULL and its toString is "null". An array or object value is stored as
            // its JSON text, for example ["A","B"].
            genre = isLocal ?
                    cursor.getGenre() :
                    (json != null & isJson) ?
                            json.get("genres").toString() :
                            "";
            type = isLocal ?
                    cursor.getType() :
                    (json != null & isJson) ?
                            json.get("type").toString() :
                            "";
            name = isLocal ?
                    cursor.getName() :
                    (json != null & isJson) ?
                            json.get("name").toString() :
                            "";
            alternativeName = isLocal ?
                    cursor.getAlternativeName() :
                    (json != null & isJson) ?
                            json.get("alternative_name").toString() :
                            "";
            japaneseName = isLocal ?
                    cursor.getJapaneseName() :
                    (json != null & isJson) ?
                            json.get("japanese_name").toString() :
                            "";
            synopsis = isLocal ?
                    cursor.getSynopsis() :
                    (json != null & isJson) ?
                            json.get("synopsis").toString() :
                            "";
            duration = isLocal ?
                    cursor.getDuration() :
                    (json != null & isJson) ?
                            json.get("duration").toString() :
                            "";
            // The episode count never comes from the JSON: off the cursor path it is the
            // episodeCount argument, even when json is null or isJson is false.
            episodesNumber = isLocal ?
                    cursor.getEpisodesNumber() :
                    episodeCount;
            seens = isLocal ?
                    cursor.getSeens() :
                    (json != null & isJson) ?
                            json.get("seens").toString() :
                            "";
            startDate = isLocal ?
                    cursor.getStartDate() :
                    (json != null & isJson) ?
                            json.get("start_date").toString() :
                            "";
            status = isLocal ?
                    cursor.getStatus() :
                    (json != null & isJson) ?
                            json.get("status").toString() :
                            "";
            season = isLocal ?
                    cursor.getSeason() :
                    (json != null & isJson) ?
                            json.get("season").toString() :
                            "";
            endDate = isLocal ?
                    cursor.getEndDate() :
                    (json != null & isJson) ?
                            json.get("end_date").toString() :
                            "";
            // A null or missing next_episode_date gives 0, as getUnix 0 means no next episode.
            unix = isLocal ?
                    cursor.getNextEpisodeDate() :
                    (json != null & isJson && !json.isNull("next_episode_date")) ?
                            Long.parseLong(json.get("next_episode_date").toString()) :
                            0L;
            // The has check lets a key with a null value through, so these optional text fields
            // get "null", while the numeric fields below use isNull and give 0 for null. On the
            // cursor path the rating is turned into text with String.valueOf, matching the JSON
            // form.
            rating = isLocal ?
                    String.valueOf(cursor.getRating()) :
                    (json != null & isJson && json.has("rating")) ?
                            json.get("rating").toString() :
                            "";
            sequel = isLocal ?
                    cursor.getSequel() :
                    (json != null & isJson && json.has("sequel")) ?
                            json.get("sequel").toString() :
                            "";
            prequel = isLocal ?
                    cursor.getPrequel() :
                    (json != null & isJson && json.has("prequel")) ?
                            json.get("prequel").toString() :
                            "";
            // A null or missing number gives 0; Integer.parseInt still fails on other non-numeric
            // text, which stops the rest, including malId, hasOped and the id fields.
            kindContent = isLocal ?
                    cursor.getKindContent() :
                    (json != null & isJson && !json.isNull("kind_content")) ?
                            Integer.parseInt(json.get("kind_content").toString()) :
                            0;
            // A JSON number and numeric text parse alike, so 21 and "21" both give 21, while 21.5
            // prints as "21.5" and fails Integer.parseInt.
            malId = isLocal ?
                    cursor.getMalId() :
                    (json != null & isJson && !json.isNull("mal_id")) ?
                            Integer.parseInt(json.get("mal_id").toString()) :
                            0;
            hasOped = isLocal ?
                    cursor.getHasOped() :
                    (json != null & isJson && !json.isNull("has_oped")) ?
                            Integer.parseInt(json.get("has_oped").toString()) :
                            0;
            studio = isLocal ?
                    cursor.getStudio() :
                    (json != null & isJson && json.has("studios")) ?
                            json.get("studios").toString() :
                            "";
            imgExtra = isLocal ?
                    cursor.getImgExtra() :
                    (json != null & isJson && json.has("img_extra")) ?
                            json.get("img_extra").toString() :
                            "";
            posExtra = isLocal ?
                    cursor.getPosExtra() :
                    (json != null & isJson && !json.isNull("pos_extra")) ?
                            Integer.parseInt(json.get("pos_extra").toString()) :
                            0;

            sequelId = isLocal ?
                    cursor.getSequelId() :
                    (json != null & isJson && !json.isNull("sequel_id")) ?
                            Integer.parseInt(json.get("sequel_id").toString()) :
                            0;
            prequelId = isLocal ?
                    cursor.getPrequelId() :
                    (json != null & isJson && !json.isNull("prequel_id")) ?
                            Integer.parseInt(json.get("prequel_id").toString()) :
                            0;
            // left unchanged when neither source is available
            if (isLocal) {
                // For example promoId 12 and a cursor extension of "jpg" give
                // "promotionals/12.jpg".
                imgLargeUrl = "promotionals/" + promoId + "." + cursor.getPromotionalExt();
            } else if (json != null & isJson) {
                // This key has no has check, so a JSON without it throws here. imgLargeUrl then
                // keeps its previous value, after every other field has already been set.
                imgLargeUrl = json.get("img_large_url").toString();
            }
        } catch (Exception e) {
        }
    }

    public String getName() {
        return name;
    }

    public String getAlternativeName() {
        return alternativeName;
    }

    public String getJapaneseName() {
        return japaneseName;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDuration() {
        return duration;
    }

    public int getEpisodesNumber() {
        return episodesNumber;
    }

    public String getSeens() {
        return seens;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSeason() {
        return season;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getUnix() {
        return unix;
    }

    /**
     * Returns text: "" when the JSON lacks a rating, and the String.valueOf form of the cursor
     * value on the local path.
     */
    public String getRating() {
        return rating;
    }

    public String getSequel() {
        return sequel;
    }

    public String getPrequel() {
        return prequel;
    }

    public String getType() {
        return type;
    }

    public String getGenre() {
        return genre;
    }

    public int getMalId() {
        return malId;
    }

    public void setAlternativeName(String alternativeName) {
        this.alternativeName = alternativeName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMalId(int malId) {
        this.malId = malId;
    }

    public void setSeens(String seens) {
        this.seens = seens;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public int getHasOped() {
        return hasOped;
    }

    public String getImgExtra() {
        return imgExtra;
    }

    public int getPosExtra() {
        return posExtra;
    }

    public int getSequelId() {
        return sequelId;
    }

    public int getPrequelId() {
        return prequelId;
    }

    /**
     * null until setLocalOrJson completes with a cursor or JSON source, and not cleared by a later
     * call that has neither.
     */
    public String getImgLargeUrl() {
        return imgLargeUrl;
    }
}
