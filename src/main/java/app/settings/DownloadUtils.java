/*
 * Two static helpers for downloads and file paths. enqueueDownload builds a DownloadManager
 * request that saves a link into the public Downloads folder under the given title and returns the
 * download id. getFilePath turns a content, file or document Uri into a file-system path, using
 * queryDataColumn to read the _data column from a content provider. It returns null for any kind
 * of Uri it does not recognise.
 */
package app.settings;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import aplicaciones.paleta.legionanimexs.R;

import java.io.File;

public final class DownloadUtils {
    public static long enqueueDownload(Context context, String link, String title) {
        long enqueue;
        try {
            String[] urlSegment = link.split("/");
            String fileName = urlSegment[urlSegment.length - 1];
            if (!TextUtils.isEmpty(fileName)) {
                int indexOfHash = fileName.lastIndexOf(35);
                if (indexOfHash > 0) {
                    fileName = fileName.substring(0, indexOfHash);
                }
                int indexOfInterrogacion = fileName.lastIndexOf(63);
                if (indexOfInterrogacion > 0) {
                    fileName.substring(0, indexOfInterrogacion);
                }
            }
            String descripcion = urlSegment[2];
            if (MimeTypeMap.getFileExtensionFromUrl(link).equals("")) {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(".mp4");
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri parse = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(parse);
            request.setTitle(title);
            request.setMimeType("video/mp4");
            request.setDescription(descripcion);
            // The title doubles as the file name inside the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!externalStoragePublicDirectory.exists()) {
                externalStoragePublicDirectory.mkdirs();
            }
            request.setNotificationVisibility(1);
            request.setVisibleInDownloadsUi(true);
            enqueue = downloadManager.enqueue(request);
            Toast.makeText(context, context.getString(R.string.message_download_started), Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            throw new SecurityException("No permission allowed: android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return enqueue;
    }

    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Only the _data column is requested; getFilePath passes a selection only for media
        // documents.
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Returns the first row's value. No row or a null cursor gives null, and the cursor is
            // closed on every path, including when getColumnIndexOrThrow throws.
            if (cursor != null && cursor.moveToFirst()) {
                int filepathindex = cursor.getColumnIndexOrThrow("_data");
                String path = cursor.getString(filepathindex);
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * DocumentsContract needs API 19. Plain content URIs are resolved through the _data column,
     * except one photos authority whose last path segment is returned as it is; file URIs return
     * their path.
     */
    @TargetApi(19)
    public static String getFilePath(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                return queryDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } else if ("recargas.mx.mst.recargastaemst.functions.documents".equals(uri.getAuthority())) {
            // For this authority the document id is returned unchanged as the path.
            return DocumentsContract.getDocumentId(uri);
        } else {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Ids take the form volume:relative/path. Only the primary volume is resolved, so
                // an id on any other volume falls through to null.
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // The document id must be numeric, since Long.valueOf throws NumberFormatException
                // otherwise and nothing here catches it.
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // An id such as video:42 selects the video collection and queries it with _id=?
                // bound to 42.
                String[] imageSelection = DocumentsContract.getDocumentId(uri).split(":");
                String type = imageSelection[0];
                Uri uris = null;
                if ("image".equals(type)) {
                    uris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uris = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uris = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, uris, "_id=?", new String[]{imageSelection[1]});
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }
}
