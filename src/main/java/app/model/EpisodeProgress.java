package app.model;

import io.realm.RealmObject;

/**
 * The stored state of one episode in the local Realm database: its number (id), season position,
 * name, and whether the user has checked it as seen, with the time of the check.
 */
public class EpisodeProgress extends RealmObject {
    private int id;
    private int position;
    private String name;
    private boolean checked;
    private long checked_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The seen mark is the checked flag.
     */
    public boolean isSeen() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getCheckedAt() {
        return checked_at;
    }

    public void setCheckedAt(long checkedAt) {
        this.checked_at = checkedAt;
    }
}
