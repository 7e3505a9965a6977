/*
 * Holds one episode's id, name, release date, a count and a seen flag, and lets it travel between
 * Android components as a Parcelable. Equality and hashing use only the name, so two instances
 * with different ids but the same name are equal and fall in the same hash bucket. The seen flag
 * starts false in the main constructor and changes through setSeen.
 */
package aplicaciones.paleta.legionanimexs.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeExpandable implements Parcelable {

    private int id;
    private String name;
    private int seens;
    private String release_date;
    private boolean seen;


    // ctor
    public EpisodeExpandable(int _id, String _name, String _release_date, int _seen) {
        this.id = _id;
        this.name = _name;
        this.release_date = _release_date;
        // The int passed as _seen goes into seens; the boolean seen is a separate flag.
        this.seens = _seen;
        this.seen = false;
    }


    // compare equal.
    @Override
    public boolean equals(final Object object) {

        if (this == object) {
            return true;
        }

        if (!(object instanceof EpisodeExpandable)) {
            return false;
        }

        EpisodeExpandable e = (EpisodeExpandable) object;
        if (getName() != null) {
            return getName().equals(e.getName());
        }

        // Two null names count as equal; a null name never equals a non-null one.
        return e.getName() == null;
    }

    // all fields are restored from the parcel
    public EpisodeExpandable(Parcel in) {
        // All fields survive a parcel round trip. Keep this constructor in step with writeToParcel.
        id = in.readInt();
        name = in.readString();
        seens = in.readInt();
        release_date = in.readString();
        seen = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EpisodeExpandable> CREATOR = new Parcelable.Creator<EpisodeExpandable>() {
        @Override
        public EpisodeExpandable createFromParcel(Parcel in) {
            return new EpisodeExpandable(in);
        }

        @Override
        public EpisodeExpandable[] newArray(int size) {
            return new EpisodeExpandable[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(seens);
        dest.writeString(release_date);
        // The boolean is written as one byte, 1 for true and 0 for false, since the Parcel
        // constructor reads any non-zero byte as true.
        dest.writeByte((byte) (seen ? 1 : 0));
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReleaseDate() {
        return release_date;
    }

    public int getSeens() {
        return seens;
    }

    public boolean getSeen() {
        return seen;
    }

    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        // Multiplying the name hash by 31 keeps hashCode consistent with equals, which also looks
        // only at the name; a null name gives 0.
        return result * 31;
    }

    public void setSeen(boolean _val) {
        this.seen = _val;
    }


} // end class
