package app.episodes;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Opens older files of legion.realm at the current schema version. The stored classes keep their
 * fields, so no step renames or moves data.
 */
public final class DatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseMigration;
    }

    @Override
    public int hashCode() {
        return DatabaseMigration.class.hashCode();
    }
}
