/*
 * Stand-in for the media picker's vn.tungdx.mediapicker.activities.MediaPickerActivity, written
 * for this project from the app's calls (Frg_reporter1). It shows no screen of its own: it starts
 * Android's own content picker (ACTION_GET_CONTENT, photos and videos) and hands back the earlier
 * selection plus the newly picked items. The manifest must declare it.
 */
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {

    /** Extra (Serializable MediaOptions) of the intent that starts this activity. */
    public static final String EXTRA_MEDIA_OPTIONS = "vn.tungdx.mediapicker.EXTRA_MEDIA_OPTIONS";
    /** Extra (Serializable ArrayList of MediaItem) of the result. */
    public static final String EXTRA_MEDIA_SELECTED = "vn.tungdx.mediapicker.EXTRA_MEDIA_SELECTED";

    private static final int REQUEST_GET_CONTENT = 1;
    private static final String STATE_PICKER_STARTED = "picker_started";

    private MediaOptions options;
    private boolean pickerStarted;

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The items the picker handed back, or null for a null intent or no such extra. */
    @SuppressWarnings("unchecked")
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_MEDIA_SELECTED)) {
            return null;
        }
        return (List<MediaItem>) data.getSerializableExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_MEDIA_OPTIONS);
        if (options == null) {
            options = new MediaOptions.Builder().build();
        }
        pickerStarted = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_PICKER_STARTED, false);
        if (!pickerStarted) {
            startPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKER_STARTED, pickerStarted);
    }

    private void startPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimeTypes = options.canSelectBothPhotoVideo()
                ? new String[]{"image/*", "video/*"} : new String[]{"image/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.canSelectMultiPhoto());
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_GET_CONTENT);
            pickerStarted = true;
        } catch (ActivityNotFoundException e) {
            finishCancelled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GET_CONTENT) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishCancelled();
            return;
        }
        ArrayList<MediaItem> selected = new ArrayList<>();
        List<MediaItem> earlier = options.getMediaListSelected();
        if (earlier != null) {
            selected.addAll(earlier);
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                addPicked(selected, clip.getItemAt(i).getUri());
            }
        } else {
            addPicked(selected, data.getData());
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_MEDIA_SELECTED, selected);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Cancelled: the earlier selection goes back unchanged (no extra when there was none). */
    private void finishCancelled() {
        Intent result = new Intent();
        List<MediaItem> earlier = options.getMediaListSelected();
        if (earlier != null) {
            result.putExtra(EXTRA_MEDIA_SELECTED, new ArrayList<>(earlier));
        }
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /** Adds the picked URI unless it is null or already in the selection. */
    private void addPicked(List<MediaItem> selected, Uri uri) {
        if (uri == null) {
            return;
        }
        for (MediaItem item : selected) {
            if (uri.equals(item.getUriOrigin())) {
                return;
            }
        }
        selected.add(new MediaItem(typeOf(uri), uri));
    }

    /** VIDEO when the resolver's type, or else the file extension's, is video/*. */
    private int typeOf(Uri uri) {
        String mime = null;
        try {
            mime = getContentResolver().getType(uri);
        } catch (RuntimeException e) {
            // no type known: use the extension
        }
        if (mime != null) {
            return mime.startsWith("video/") ? MediaItem.VIDEO : MediaItem.PHOTO;
        }
        String path = uri.getLastPathSegment();
        if (path == null) {
            path = uri.toString();
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return MediaItem.PHOTO;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String extMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return extMime != null && extMime.startsWith("video/") ? MediaItem.VIDEO : MediaItem.PHOTO;
    }
}
