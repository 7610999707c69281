/*
 * Stand-in for the media picker's vn.tungdx.mediapicker.MediaOptions, written for this project
 * from the app's calls (Frg_reporter1.openSelect). It says what the stand-in picker
 * (activities.MediaPickerActivity) may pick and which items were picked before.
 */
package vn.tungdx.mediapicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean selectBothPhotoVideo;
    private final boolean selectMultiPhoto;
    private final ArrayList<MediaItem> mediaListSelected;

    private MediaOptions(Builder builder) {
        this.selectBothPhotoVideo = builder.selectBothPhotoVideo;
        this.selectMultiPhoto = builder.selectMultiPhoto;
        this.mediaListSelected = builder.mediaListSelected == null
                ? null : new ArrayList<>(builder.mediaListSelected);
    }

    /** True when videos may be picked as well as photos. */
    public boolean canSelectBothPhotoVideo() {
        return selectBothPhotoVideo;
    }

    /** True when several items may be picked at once. */
    public boolean canSelectMultiPhoto() {
        return selectMultiPhoto;
    }

    /** The items picked before (a copy), or null when none were given. */
    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected == null ? null : new ArrayList<>(mediaListSelected);
    }

    public static class Builder {
        private boolean selectBothPhotoVideo;
        private boolean selectMultiPhoto;
        private List<MediaItem> mediaListSelected;

        public Builder canSelectBothPhotoVideo() {
            selectBothPhotoVideo = true;
            return this;
        }

        public Builder canSelectMultiPhoto(boolean multi) {
            selectMultiPhoto = multi;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> list) {
            mediaListSelected = list;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
