/*
 * Stand-in for the media picker's vn.tungdx.mediapicker.MediaItem, written for this project from
 * the app's calls (Frg_reporter1, ReportGridViewAdp). One picked photo or video: its type, its
 * URI, and a file path for the upload. The stand-in picker never crops, so the cropped URI and
 * path are null.
 */
package vn.tungdx.mediapicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class MediaItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    // Kept as strings: android.net.Uri is not Serializable.
    private final String uriOrigin;
    private final String uriCropped;

    public MediaItem(int type, Uri uriOrigin) {
        this(type, uriOrigin, null);
    }

    public MediaItem(int type, Uri uriOrigin, Uri uriCropped) {
        this.type = type;
        this.uriOrigin = uriOrigin == null ? null : uriOrigin.toString();
        this.uriCropped = uriCropped == null ? null : uriCropped.toString();
    }

    /** PHOTO or VIDEO. */
    public int getType() {
        return type;
    }

    public Uri getUriOrigin() {
        return uriOrigin == null ? null : Uri.parse(uriOrigin);
    }

    /** Null unless cropped; the stand-in picker never crops. */
    public Uri getUriCropped() {
        return uriCropped == null ? null : Uri.parse(uriCropped);
    }

    /** A file path for the original URI, or null. */
    public String getPathOrigin(Context context) {
        return getPath(context, getUriOrigin());
    }

    /** A file path for the cropped URI, or null (null while not cropped). */
    public String getPathCropped(Context context) {
        return getPath(context, getUriCropped());
    }

    /**
     * file: URIs (and URIs without scheme) give their path; content: URIs give the MediaStore
     * DATA column when present, else the stream is copied into the cache folder and that copy's
     * path is given. Null for a null URI or when nothing can be read.
     */
    static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String data = queryString(context, uri, MediaStore.MediaColumns.DATA);
            if (data != null && data.length() > 0) {
                return data;
            }
        }
        return copyToCache(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // The provider may not know the column; fall back to the stream.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File dest = new File(context.getCacheDir(), cacheName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return dest.getPath();
        } catch (IOException | RuntimeException e) {
            dest.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** A name unique to the URI that keeps the file's extension (the upload sends it). */
    private static String cacheName(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.length() == 0) {
            name = "media";
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.lastIndexOf('.') <= 0) {
            String mime = null;
            try {
                mime = context.getContentResolver().getType(uri);
            } catch (RuntimeException e) {
                // no type known
            }
            String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        return "mediapicker_" + Integer.toHexString(uri.toString().hashCode()) + "_" + name;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    @Override
    public String toString() {
        return "MediaItem [type=" + (type == VIDEO ? "VIDEO" : "PHOTO")
                + ", uriOrigin=" + uriOrigin + ", uriCropped=" + uriCropped + "]";
    }
}
