/*
 * Declares a ContentProvider whose query, getType, insert, delete and update all throw
 * UnsupportedOperationException, so no data can be read or written through it.
 */
package aplicaciones.paleta.legionanimexs.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class GenericFileProvider extends ContentProvider {

    /**
     * Android creates providers through a public no-argument constructor.
     */
    public GenericFileProvider() {
    }

    // creation
    @Override
    public final boolean onCreate() {
        // Returning false reports to the platform that the provider did not load successfully; the
        // methods below throw either way.
        return false;
    }

    // query
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // m_type
    @Override
    public final String getType(Uri uri) {
         throw new UnsupportedOperationException("Not yet implemented");
    }

    // insert
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // remove
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // update
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

} // end class
